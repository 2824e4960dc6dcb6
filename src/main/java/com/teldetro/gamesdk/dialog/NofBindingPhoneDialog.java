/*
 * Hosts a BindPhoneView in the dialog's frame and switches it to the bind-phone code type. On its
 * success callback the dialog marks the session as phone-bound, passes the entered verification
 * code to the optional BindPhoneListern and closes. The close icon only dismisses and does not
 * notify the listener.
 */
package com.teldetro.gamesdk.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.internal.usercenter.view.BindPhoneView;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.ShUtils;

/**
 * 绑定手机弹窗，内容为 BindPhoneView；绑定成功后通知 BindPhoneListern 并关闭。
 */
public class NofBindingPhoneDialog extends BaseDialogFragment {

    /** 绑定成功 */
    public static final int BIND_PHONE_SUCCESS = 1;
    /** 绑定手机的验证码类型 */
    private static final String TYPE_BIND_PHONE = "1";

    private ImageView mImageViewClose;
    private BindPhoneView mBindPhoneView;
    /**
     * This field is looked up inside BindPhoneView after that view is added, so the id must exist
     * in BindPhoneView's layout. Its text is read only when binding succeeds.
     */
    private EditText mEditTextCode;
    private BindPhoneListern mBindPhoneListern;

    @Override
    public String getLayoutId() {
        return "nof_dialog_binding_phone";
    }

    @Override
    public void initView(View view) {
        mImageViewClose = (ImageView) view.findViewById(ShUtils.addRInfo("id", "tanwan_iv_close_dia"));
        // BindPhoneView shows the loading dialog over its context, which must be the activity, so it
        // is not inflated with the dialog's themed inflater.
        mBindPhoneView = new BindPhoneView(getActivity());
        ((ViewGroup) view.findViewById(ShUtils.addRInfo("id", "tanwan_fl_bind_phone"))).addView(mBindPhoneView);
        mEditTextCode = (EditText) mBindPhoneView.findViewById(ShUtils.addRInfo("id", "tanwan_et_verify_code"));
        // Type "1" selects bind-phone verification codes in BindPhoneView.
        mBindPhoneView.setType(TYPE_BIND_PHONE);
        mImageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        mBindPhoneView.setOnBindPhoneSuccessListener(new BindPhoneView.OnBindPhoneSuccessListener() {
            @Override
            public void OnBindSuccess() {
                // The shared session is updated before the listener is called, so the listener
                // already sees the bound state. This assumes gSessionObj is set while the dialog
                // is open.
                NofBaseInfo.gSessionObj.setBindPhone(1);
                if (mBindPhoneListern != null) {
                    // The listener receives BIND_PHONE_SUCCESS together with whatever text is in
                    // the code field at the moment of success.
                    mBindPhoneListern.bindPhone(BIND_PHONE_SUCCESS, mEditTextCode.getText().toString());
                }
                dismissAllowingStateLoss();
            }
        });
    }

    public void setBindPhoneListern(BindPhoneListern listern) {
        mBindPhoneListern = listern;
    }

    public interface BindPhoneListern {
        void bindPhone(int bindPhoneType, String smsCode);
    }
}
