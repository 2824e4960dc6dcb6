/*
 * Shows a short notice before the account upgrade. The caller sets an enter type before showing;
 * initView reads it to choose the text and buttons. With ENTER_TYPE_BIND_PHONE the confirm button
 * opens the phone-binding dialog; with any other type the dialog is a one-button notice, and every
 * tap just closes it.
 */
package com.teldetro.gamesdk.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.utils.ShUtils;

/**
 * 账号升级前的提示。从账号中心进入（ENTER_TYPE_BIND_PHONE）时表示须先绑定手机，确认后打开绑定手机弹窗。
 */
public class NofAccountUpgradeHintDialog extends BaseDialogFragment implements View.OnClickListener {

    /** 账号中心检测到尚未绑定手机 */
    public static final int ENTER_TYPE_BIND_PHONE = 101;

    private TextView mTextViewContent;
    private Button mButtonCancel;
    private Button mButtonOk;
    /**
     * Starts at 0, which matches no type; setEnterType must run before the view is built, because
     * initView reads this field only once.
     */
    private int mEnterType;

    @Override
    public String getLayoutId() {
        return "nof_dialog_account_upgrade_hint";
    }

    @Override
    public void initView(View view) {
        mTextViewContent = (TextView) view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_content"));
        mButtonCancel = (Button) view.findViewById(ShUtils.addRInfo("id", "tanwan_btn_cancel"));
        mButtonOk = (Button) view.findViewById(ShUtils.addRInfo("id", "tanwan_btn_ok"));
        mButtonCancel.setOnClickListener(this);
        mButtonOk.setOnClickListener(this);
        // Only the bind-phone type gets its own text and two buttons; any other type hides cancel
        // and keeps the layout's own text.
        if (mEnterType == ENTER_TYPE_BIND_PHONE) {
            mTextViewContent.setText("升级账号前需要先绑定手机");
            mButtonOk.setText("去绑定");
        } else {
            mButtonCancel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The bind dialog is shown only from OK with the bind type; every tap, this one included,
        // then closes the notice.
        if (v == mButtonOk && mEnterType == ENTER_TYPE_BIND_PHONE) {
            new NofBindingPhoneDialog().show(getFragmentManager(), "twBindingPhoneDialog");
        }
        dismiss();
    }

    /**
     * Call before show(); a later change does not alter the text or buttons already set.
     */
    public void setEnterType(int enterType) {
        mEnterType = enterType;
    }
}
