/*
 * Generates a random four-digit code, shows it, and compares it with the trimmed input when OK is
 * tapped. A tap on the code or a mismatch produces a new code, so an earlier code never passes.
 * The optional VerifyAfterListern hears success on a match and failure on a mismatch or on close.
 * setBaseText must be called before the view is built.
 */
package com.teldetro.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.internal.user.VerificationCodeManager;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.ShUtils;

import java.security.SecureRandom;

/**
 * 登录前的人机校验：显示一个随机校验码，输入一致才算通过。提示文字来自初始化配置 passportCheckStr。
 */
public class VerificationDialog extends BaseDialogFragment implements View.OnClickListener {

    private static final String CODE_CHARS = "0123456789";
    private static final int CODE_LENGTH = 4;

    /**
     * Supplies every digit; a new code is drawn whenever refreshCode runs.
     */
    private final SecureRandom mRandom = new SecureRandom();
    private TextView mTextViewTips;
    private TextView mTextViewCode;
    private EditText mEditTextCode;
    private Button mButtonOk;
    private ImageView mImageViewClose;
    /**
     * Read only in initView; when it is empty, the layout's default tip stays.
     */
    private String mBaseText;
    private String mCode;
    private VerificationCodeManager.VerifyAfterListern mVerifyAfterListern;

    @Override
    public String getLayoutId() {
        return "nof_dialog_verification";
    }

    @Override
    public void initView(View view) {
        // Not cancelable, so the only ways out are a correct code or the close icon, and both
        // notify the listener.
        setCancelable(false);
        mTextViewTips = (TextView) view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_tips"));
        mTextViewCode = (TextView) view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_verify_code"));
        mEditTextCode = (EditText) view.findViewById(ShUtils.addRInfo("id", "tanwan_et_verify_code"));
        mButtonOk = (Button) view.findViewById(ShUtils.addRInfo("id", "tanwan_btn_ok"));
        mImageViewClose = (ImageView) view.findViewById(ShUtils.addRInfo("id", "tanwan_iv_close_dia"));
        mTextViewCode.setOnClickListener(this);
        mButtonOk.setOnClickListener(this);
        mImageViewClose.setOnClickListener(this);
        if (!TextUtils.isEmpty(mBaseText)) {
            mTextViewTips.setText(mBaseText);
        }
        refreshCode();
    }

    /** 点校验码可换一个 */
    private void refreshCode() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            // Each of the CODE_LENGTH positions picks one of the ten digits, giving codes like
            // "0472". Leading zeros are kept because the code is a string.
            builder.append(CODE_CHARS.charAt(mRandom.nextInt(CODE_CHARS.length())));
        }
        mCode = builder.toString();
        mTextViewCode.setText(mCode);
        // The input is cleared so an old entry is never checked against the new code.
        mEditTextCode.setText("");
    }

    @Override
    public void onClick(View v) {
        if (v == mTextViewCode) {
            refreshCode();
        } else if (v == mButtonOk) {
            // The input is trimmed but the code is not, so " 0472 " matches "0472"; apart from
            // that the comparison is exact.
            if (mCode.equals(mEditTextCode.getText().toString().trim())) {
                // The dialog is dismissed before the success callback runs.
                dismissAllowingStateLoss();
                if (mVerifyAfterListern != null) {
                    mVerifyAfterListern.verifySuccessfully();
                }
            } else {
                ToastUtils.toastShow(getActivity(), "校验码错误，请重新输入");
                // A wrong entry both refreshes the code and reports failure, so the listener may
                // get verificationFailed several times while the dialog stays open.
                refreshCode();
                if (mVerifyAfterListern != null) {
                    mVerifyAfterListern.verificationFailed();
                }
            }
        } else if (v == mImageViewClose) {
            dismissAllowingStateLoss();
            if (mVerifyAfterListern != null) {
                mVerifyAfterListern.verificationFailed();
            }
        }
    }

    public void setVerifyAfterListern(VerificationCodeManager.VerifyAfterListern listern) {
        mVerifyAfterListern = listern;
    }

    public void setBaseText(String baseText) {
        mBaseText = baseText;
    }
}
