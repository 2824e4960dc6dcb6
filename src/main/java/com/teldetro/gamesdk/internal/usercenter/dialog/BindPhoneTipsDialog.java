/*
 * Shows a two-button prompt whose title and content come from a serialized
 * CheckBindPhoneBean.DataTips argument; an empty field keeps the text from the layout. Either
 * button dismisses the prompt, and the bind button first opens NofBindingPhoneDialog on the same
 * fragment manager.
 */
package com.teldetro.gamesdk.internal.usercenter.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.dialog.NofBindingPhoneDialog;
import com.teldetro.gamesdk.net.model.CheckBindPhoneBean;
import com.teldetro.gamesdk.utils.ShUtils;

/**
 * 充值后的绑定手机提示，文字来自参数 check_bind_phone（服务器的提示内容）；确认后打开绑定手机弹窗。
 */
public class BindPhoneTipsDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Argument key for the DataTips object.
     */
    public static final String CHECK_BIND_PHONE = "check_bind_phone";

    private TextView mTextViewTitle;
    private TextView mTextViewContent;
    private Button mButtonCancel;
    private Button mButtonBind;

    @Override
    public String getLayoutId() {
        return "nof_dialog_bind_phone_tips";
    }

    @Override
    public void initView(View view) {
        mTextViewTitle = (TextView) view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_title"));
        mTextViewContent = (TextView) view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_content"));
        mButtonCancel = (Button) view.findViewById(ShUtils.addRInfo("id", "tanwan_btn_cancel"));
        mButtonBind = (Button) view.findViewById(ShUtils.addRInfo("id", "tanwan_btn_ok"));
        mButtonCancel.setOnClickListener(this);
        mButtonBind.setOnClickListener(this);

        Bundle bundle = getArguments();
        // If the value is missing or null, both texts stay as they are in the layout.
        if (bundle != null && bundle.getSerializable(CHECK_BIND_PHONE) != null) {
            CheckBindPhoneBean.DataTips tips = (CheckBindPhoneBean.DataTips) bundle.getSerializable(CHECK_BIND_PHONE);
            if (!TextUtils.isEmpty(tips.getTitle())) {
                mTextViewTitle.setText(tips.getTitle());
            }
            if (!TextUtils.isEmpty(tips.getContent())) {
                mTextViewContent.setText(tips.getContent());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mButtonBind) {
            // The binding dialog is shown before dismiss, so the user moves straight from this
            // prompt into it.
            new NofBindingPhoneDialog().show(getFragmentManager(), "twBindingPhoneDialog");
        }
        // Runs for both buttons, so cancel only closes the prompt.
        dismiss();
    }
}
