/*
 * Checks the old, new and confirmation passwords locally, then calls
 * AccessRepository.modifyPassword with the session's user name behind a loading dialog. On success
 * it turns auto-login off, notifies the optional ChangePsdCallBack, dismisses, and lastly reports
 * a logout to the plugin listener. On failure it only shows the error code and message and stays
 * open.
 */
package com.teldetro.gamesdk.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.dialog.callback.ChangePsdCallBack;
import com.teldetro.gamesdk.net.model.BaseDataV2;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.widget.LoadingDialog;
import com.teldetro.sdk.plugin.SDKPlugin;

/**
 * 账号中心里的修改密码：旧密码、新密码两次输入一致后提交，成功后需用新密码重新登录。
 */
public class NofChangePsdDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView mImageViewClose;
    private EditText mEditTextOldPassword;
    private EditText mEditTextNewPassword;
    private EditText mEditTextNewPassword2;
    private Button mButtonOk;
    private ChangePsdCallBack mChangePsdCallBack;

    @Override
    public String getLayoutId() {
        return "nof_dialog_change_psd";
    }

    @Override
    public void initView(View view) {
        mImageViewClose = (ImageView) view.findViewById(ShUtils.addRInfo("id", "tanwan_iv_close_dia"));
        mEditTextOldPassword = (EditText) view.findViewById(ShUtils.addRInfo("id", "tanwan_et_old_password"));
        mEditTextNewPassword = (EditText) view.findViewById(ShUtils.addRInfo("id", "tanwan_et_new_password"));
        mEditTextNewPassword2 = (EditText) view.findViewById(ShUtils.addRInfo("id", "tanwan_et_new_password2"));
        mButtonOk = (Button) view.findViewById(ShUtils.addRInfo("id", "tanwan_btn_modify"));
        mImageViewClose.setOnClickListener(this);
        mButtonOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Closing dismisses the dialog without calling the callback.
        if (v == mImageViewClose) {
            dismiss();
        } else if (v == mButtonOk) {
            String oldPassword = mEditTextOldPassword.getText().toString();
            String newPassword = mEditTextNewPassword.getText().toString();
            // The checks run in the order old, new, confirm, and stop at the first failure, so
            // each tap shows at most one toast. For example, old "a", new "b" and confirm "c" pass
            // the first two checks and fail on the match.
            if (TextUtils.isEmpty(oldPassword)) {
                ToastUtils.toastShow(getActivity(), "请输入旧密码");
                return;
            }
            if (TextUtils.isEmpty(newPassword)) {
                ToastUtils.toastShow(getActivity(), "请输入新密码");
                return;
            }
            // The confirmation is compared exactly, with no trimming, so "abc " against "abc"
            // counts as a mismatch.
            if (!newPassword.equals(mEditTextNewPassword2.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "两次新密码输入不一致");
                return;
            }
            LoadingDialog.showDialogForLoading(getActivity());
            // The user name comes from gSessionObj, so a session must exist when the button is
            // tapped.
            AccessRepository.provide().modifyPassword(NofBaseInfo.gSessionObj.getUname(), oldPassword, newPassword,
                    new Contract.OnCommonCallback() {
                        @Override
                        public void onRequestSuccess(BaseDataV2 data) {
                            LoadingDialog.cancelDialogForLoading();
                            ToastUtils.toastShow(mContext, "修改密码成功");
                            // Auto-login is stored as false, and together with the logout below
                            // this makes the user sign in again with the new password.
                            NofUtils.put(mContext.getApplicationContext(), "isautologin", false);
                            if (mChangePsdCallBack != null) {
                                mChangePsdCallBack.changePsdSucceed();
                            }
                            // The callback and dismiss happen before the logout report, which is
                            // the last step on the success path.
                            dismissAllowingStateLoss();
                            SDKPlugin.getInstance().getPluginResultListener().onLogout();
                        }

                        @Override
                        public void onDataNotAvailable(int errorCode, String errorMessage) {
                            LoadingDialog.cancelDialogForLoading();
                            // After a server error the dialog remains open with its inputs intact.
                            ToastUtils.toastShow(mContext, "错误码：" + errorCode + " " + errorMessage);
                        }
                    });
        }
    }

    public void setChangePsdCallBack(ChangePsdCallBack callBack) {
        mChangePsdCallBack = callBack;
    }
}
