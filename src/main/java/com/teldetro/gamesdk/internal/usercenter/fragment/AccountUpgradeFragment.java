/*
 * Runs the account upgrade in one or two steps, chosen by the session's bind flag. With a bound
 * phone, the verify panel shows first with the masked number, and verifyCodeSuccess then switches
 * to the upgrade panel without the old password row; otherwise the upgrade panel shows at once and
 * the old password is required. onClick checks each input with a toast before calling the view
 * model. On success, the callback clears the upgrade flag, posts AccountUpgradeEvent and swaps the
 * user center for the re-login prompt.
 */
package com.teldetro.gamesdk.internal.usercenter.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldetro.gamesdk.base.AbsFragmentController;
import com.teldetro.gamesdk.dialog.NofLogoutAfterUpdataAccountDialog;
import com.teldetro.gamesdk.event.AccountUpgradeEvent;
import com.teldetro.gamesdk.internal.usercenter.model.AccountUpgradeModel;
import com.teldetro.gamesdk.net.model.BaseDataV2;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.ShUtils;

import de.greenrobot.event.EventBus;

/**
 * 账号升级：已绑定手机时先用短信验证手机，之后不再要旧密码；未绑定时需输入旧密码。
 * 升级成功后提示用新账密重新登录。
 */
public class AccountUpgradeFragment extends AbsFragmentController<AccountUpgradeModel> implements View.OnClickListener {

    private ImageView mImageViewBack;
    private View mViewVerifyPhone;
    private View mViewUpgrade;
    private View mViewOldPassword;
    private EditText mEditTextPhone;
    private EditText mEditTextVerifyCode;
    private TextView mTextViewSendCode;
    private Button mButtonVerify;
    private EditText mEditTextOldPassword;
    private EditText mEditTextNewAccount;
    private EditText mEditTextNewPassword;
    private Button mButtonUpgrade;
    /**
     * Kept from the click so that accountUpgradeSuccess posts the name that was actually
     * submitted, even if the field changes afterwards.
     */
    private String mNewAccount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ShUtils.addRInfo(getActivity(), "layout", "nof_fragment_account_upgrade"), container, false);
        mImageViewBack = (ImageView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_iv_back"));
        mViewVerifyPhone = view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_ll_verify_phone"));
        mViewUpgrade = view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_ll_upgrade"));
        mViewOldPassword = view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_ll_old_password"));
        mEditTextPhone = (EditText) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_et_phone"));
        mEditTextVerifyCode = (EditText) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_et_verify_code"));
        mTextViewSendCode = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_get_code"));
        mButtonVerify = (Button) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_btn_ok"));
        mEditTextOldPassword = (EditText) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_et_old_password"));
        mEditTextNewAccount = (EditText) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_et_new_account"));
        mEditTextNewPassword = (EditText) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_et_new_password"));
        mButtonUpgrade = (Button) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_btn_upgrade"));

        mImageViewBack.setOnClickListener(this);
        mTextViewSendCode.setOnClickListener(this);
        mButtonVerify.setOnClickListener(this);
        mButtonUpgrade.setOnClickListener(this);

        if (NofBaseInfo.gSessionObj.getBindPhone() == 1) {
            mViewVerifyPhone.setVisibility(View.VISIBLE);
            mViewUpgrade.setVisibility(View.GONE);
            // Shows the masked number only; the field is made non-focusable and is never read
            // back.
            mEditTextPhone.setText(ShUtils.hideNumberForPhone(NofBaseInfo.gSessionObj.getPhone()));
            mEditTextPhone.setFocusable(false);
        } else {
            mViewVerifyPhone.setVisibility(View.GONE);
            mViewUpgrade.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    protected AccountUpgradeModel provide() {
        return new AccountUpgradeModel(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mImageViewBack) {
            // Returns to the page that pushed this one through AccountFragment.openPage.
            getFragmentManager().popBackStack();
        } else if (v == mTextViewSendCode) {
            // 与改密页相同：校验会话里的手机号，验证码按账号发送
            if (ShUtils.isMobileNumber(NofBaseInfo.gSessionObj.getPhone())) {
                viewModel.sendVerifyCode(NofBaseInfo.gSessionObj.getUname());
            } else {
                ToastUtils.toastShow(getActivity(), "请输入正确手机号");
            }
        } else if (v == mButtonVerify) {
            // Only emptiness is checked here.
            if (TextUtils.isEmpty(mEditTextVerifyCode.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "请输入验证码");
                return;
            }
            viewModel.verifyCode(mEditTextVerifyCode.getText().toString());
        } else if (v == mButtonUpgrade) {
            // The old password is required only when no phone is bound; on the bound path the row
            // is hidden after verification and an empty string is sent.
            if (NofBaseInfo.gSessionObj.getBindPhone() != 1 && TextUtils.isEmpty(mEditTextOldPassword.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "请输入旧密码");
                return;
            }
            if (TextUtils.isEmpty(mEditTextNewAccount.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "请输入新账号");
                return;
            }
            if (TextUtils.isEmpty(mEditTextNewPassword.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "请输入新密码");
                return;
            }
            // Stored before the request, so the success callback does not depend on the field.
            mNewAccount = mEditTextNewAccount.getText().toString();
            viewModel.accountUpgrade(NofBaseInfo.gSessionObj.getUname(), mEditTextOldPassword.getText().toString(),
                    mNewAccount, mEditTextNewPassword.getText().toString());
        }
    }

    public void sendVerifyCodeSuccess(BaseDataV2 data) {
        ToastUtils.toastShow(getActivity(), "发送验证码成功");
        // After one successful send, the link stays unclickable for the life of this view.
        mTextViewSendCode.setClickable(false);
    }

    public void verifyCodeSuccess(BaseDataV2 data) {
        mViewVerifyPhone.setVisibility(View.GONE);
        mViewUpgrade.setVisibility(View.VISIBLE);
        // Hiding the row only changes the screen; the password check in onClick is skipped because
        // of the bind flag.
        mViewOldPassword.setVisibility(View.GONE);
    }

    public void accountUpgradeSuccess(BaseDataV2 data) {
        // Cleared so that an AccountFragment created later hides the upgrade row.
        NofBaseInfo.isHaveAccountUpgrade = 0;
        EventBus.getDefault().post(new AccountUpgradeEvent(mNewAccount));
        // Found by the tag "HomeMenuDialogFragment"; if no fragment has that tag, the user center
        // stays open behind the prompt.
        DialogFragment homeMenu = (DialogFragment) getActivity().getFragmentManager().findFragmentByTag("HomeMenuDialogFragment");
        NofLogoutAfterUpdataAccountDialog dialog = new NofLogoutAfterUpdataAccountDialog();
        dialog.setBackLoginNotifyText("账号升级成功!\n为了账号的安全,请使用新账密重新登录!");
        dialog.show(getActivity().getFragmentManager(), "TwLogoutAfterUpdataAccountDialog");
        // Dismissed after the prompt is shown, which also removes this page, because the page
        // lives inside that dialog's content container.
        if (homeMenu != null) {
            homeMenu.dismissAllowingStateLoss();
        }
    }

    /**
     * Shows the error code and message as a toast; the form keeps its input so the user can retry.
     */
    public void requestFail(int code, String message) {
        ToastUtils.toastShow(getActivity(), "错误码：" + code + " " + message);
    }
}
