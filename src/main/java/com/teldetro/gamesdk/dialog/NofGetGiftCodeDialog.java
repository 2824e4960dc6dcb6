/*
 * Displays a gift code passed in at construction and copies it to the clipboard on request. The
 * code lives in the fragment arguments, not in a field.
 */
package com.teldetro.gamesdk.dialog;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.ShUtils;

/**
 * 领取礼包成功：显示礼包码，可复制到剪贴板。
 */
public class NofGetGiftCodeDialog extends BaseDialogFragment implements View.OnClickListener {

    private static final String GIFT_CODE = "gift_code";

    private ImageView mImageViewClose;
    private TextView mTextViewCode;
    private Button mButtonCopy;

    /**
     * The framework uses this no-argument constructor when it recreates the fragment, and the code
     * then comes back from the saved arguments.
     */
    public NofGetGiftCodeDialog() {
    }

    public NofGetGiftCodeDialog(String code) {
        Bundle bundle = new Bundle();
        bundle.putString(GIFT_CODE, code);
        setArguments(bundle);
    }

    @Override
    public String getLayoutId() {
        return "nof_dialog_get_gift_code";
    }

    @Override
    public void initView(View view) {
        mImageViewClose = (ImageView) view.findViewById(ShUtils.addRInfo("id", "tanwan_iv_close_dia"));
        mTextViewCode = (TextView) view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_gift_code"));
        mButtonCopy = (Button) view.findViewById(ShUtils.addRInfo("id", "tanwan_btn_copy_code"));
        mImageViewClose.setOnClickListener(this);
        mButtonCopy.setOnClickListener(this);
        mTextViewCode.setText(getCode());
    }

    private String getCode() {
        // Returns an empty string when there are no arguments or no code, so neither the text view
        // nor the clipboard ever receives null.
        return getArguments() != null ? getArguments().getString(GIFT_CODE, "") : "";
    }

    @Override
    public void onClick(View v) {
        if (v == mImageViewClose) {
            dismiss();
        } else if (v == mButtonCopy) {
            ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // The code is read again from the arguments rather than from the text view, so the
            // copied text is exactly what was passed in.
            cmb.setPrimaryClip(ClipData.newPlainText("gift_code", getCode()));
            ToastUtils.toastShow(getActivity(), "礼包码已复制");
        }
    }
}
