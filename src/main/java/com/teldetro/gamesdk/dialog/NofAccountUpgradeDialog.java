/*
 * Lets the signed-in player replace the account name and password of the current account. A tap on
 * the upgrade button checks that both fields are filled, shows the shared loading dialog and sends
 * accountUpgrade with the session's account name and uid. On success it clears
 * NofBaseInfo.isHaveAccountUpgrade, closes itself and posts an AccountUpgradeEvent with the new
 * name on the default EventBus. On failure it toasts the code and stays open for another try.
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
import com.teldetro.gamesdk.event.AccountUpgradeEvent;
import com.teldetro.gamesdk.net.model.BaseDataV2;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.widget.LoadingDialog;

import de.greenrobot.event.EventBus;

/**
 * 账号中心里的账号升级：为当前账号（按 uid）设置新账号与新密码；成功后发出 AccountUpgradeEvent，由账号中心提示重新登录。
 */
public class NofAccountUpgradeDialog extends BaseDialogFragment implements View.OnClickListener {

    private ImageView mImageViewClose;
    private EditText mEditTextNewAccount;
    private EditText mEditTextNewPassword;
    private Button mButtonUpgrade;

    @Override
    public String getLayoutId() {
        return "nof_dialog_account_upgrade";
    }

    @Override
    public void initView(View view) {
        // Views are found by the ids that ShUtils.addRInfo returns for these names, so the layout
        // must define every one of them.
        mImageViewClose = (ImageView) view.findViewById(ShUtils.addRInfo("id", "tanwan_iv_close_dia"));
        mEditTextNewAccount = (EditText) view.findViewById(ShUtils.addRInfo("id", "tanwan_et_new_account"));
        mEditTextNewPassword = (EditText) view.findViewById(ShUtils.addRInfo("id", "tanwan_et_new_password"));
        mButtonUpgrade = (Button) view.findViewById(ShUtils.addRInfo("id", "tanwan_btn_upgrade"));
        mImageViewClose.setOnClickListener(this);
        mButtonUpgrade.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mImageViewClose) {
            dismiss();
        } else if (v == mButtonUpgrade) {
            final String newAccount = mEditTextNewAccount.getText().toString();
            // Only empty text is rejected; a field holding just spaces passes, because
            // TextUtils.isEmpty checks for null or zero length only.
            if (TextUtils.isEmpty(newAccount) || TextUtils.isEmpty(mEditTextNewPassword.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "请输入新账号和新密码");
                return;
            }
            // Shown before the request; both callback branches cancel it, so every answer closes
            // it.
            LoadingDialog.showDialogForLoading(getActivity());
            // The old account and uid come from the current session, and the password field is
            // read again here rather than captured, so it is whatever the field holds at the tap.
            AccessRepository.provide().accountUpgrade(NofBaseInfo.gSessionObj.getUname(), NofBaseInfo.gSessionObj.getUid(),
                    newAccount, mEditTextNewPassword.getText().toString(), new Contract.OnCommonCallback() {
                        @Override
                        public void onRequestSuccess(BaseDataV2 data) {
                            LoadingDialog.cancelDialogForLoading();
                            // Reset only on success, so a failed attempt leaves the flag as it
                            // was.
                            NofBaseInfo.isHaveAccountUpgrade = 0;
                            // The answer can arrive after the activity has saved its state, where
                            // dismiss() would throw; this variant closes the dialog anyway.
                            dismissAllowingStateLoss();
                            // Posted after the dismiss, so subscribers react once this dialog is
                            // already closing.
                            EventBus.getDefault().post(new AccountUpgradeEvent(newAccount));
                        }

                        @Override
                        public void onDataNotAvailable(int errorCode, String errorMessage) {
                            LoadingDialog.cancelDialogForLoading();
                            // The dialog is not dismissed, so the player can correct the input and
                            // tap again.
                            ToastUtils.toastShow(mContext, "错误码：" + errorCode + " " + errorMessage);
                        }
                    });
        }
    }
}
