/*
 * Changes the account password in one of two flows, chosen by the session's bind-phone flag. With
 * a bound phone (flag 1), the user first sends and verifies a code, then verifyCodeSuccess swaps
 * to the password form with the old-password row hidden. Otherwise the form shows at once and the
 * old password is required. onClick checks the input and passes each step to the view model, while
 * the public sendCodeSuccess, verifyCodeSuccess, modifyPasswordSuccess and requestFail methods
 * take the results. A 60-second timer locks the send-code link between sends, and a successful
 * change turns off auto login and logs out.
 */
package com.teldetro.gamesdk.internal.usercenter.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetro.gamesdk.base.AbsFragmentController;
import com.teldetro.gamesdk.internal.usercenter.model.ModifyPasswordViewModel;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.sdk.plugin.SDKPlugin;

public class ModifyPasswordFragment extends AbsFragmentController<ModifyPasswordViewModel>
        implements View.OnClickListener, CheckBox.OnCheckedChangeListener {


    private ImageView mImageViewBack;
    /**
     * Phone verification panel, made visible only when a phone is bound and hidden again once
     * verification succeeds.
     */
    private View mVerifyPhoneView;
    /**
     * Password form, shown at start when no phone is bound, or after verification.
     */
    private RelativeLayout mRelativeLayoutModifyPassword;
    /**
     * Old-password row, hidden after phone verification so that only the new password is entered.
     */
    private LinearLayout mLinearLayoutOldPassword;
    private EditText mEditTextPhone;
    private EditText mEditTextVerifyCode;
    private TextView mTextViewSendCode;
    private Button mButtonVerifyPhone;

    private CheckBox mCheckBoxHideOldPassword;
    private CheckBox mCheckBoxHideNewPassword;
    private CheckBox mCheckBoxHideNewPassword2;
    private EditText mEditTextOldPassword;
    private EditText mEditTextNewPassword;
    private EditText mEditTextNewPassword2;
    private Button mButtonModifyPassword;

    /**
     * Created once in onCreateView and started again on each successful send.
     */
    private CountDownTimer mCountDownTimerSendCode;
    //发送验证码需要的时间
    private int mSendCodeSecondsNumber = 60;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(ShUtils.addRInfo(getActivity(), "layout", "nof_fragment_modify_password"), container, false);

        //返回
        mImageViewBack = (ImageView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_iv_back"));
        //验证手机号界面
        mVerifyPhoneView = view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_view_verify_phone"));
        mRelativeLayoutModifyPassword = (RelativeLayout) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_rl_modify_password"));
        //老密码输入布局
        mLinearLayoutOldPassword = (LinearLayout) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_ll_old_password"));
        //手机号
        mEditTextPhone = (EditText) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_et_phone"));
        //输入验证码
        mEditTextVerifyCode = (EditText) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_et_verify_code"));
        //发送验证码
        mTextViewSendCode = (TextView) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_tv_get_code"));
        //验证按钮
        mButtonVerifyPhone = (Button) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_btn_ok"));
        //旧密码显示隐藏
        mCheckBoxHideOldPassword = (CheckBox) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_cb_old_password"));
        //新密码显示隐藏
        mCheckBoxHideNewPassword = (CheckBox) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_cb_new_password"));
        //重复新密码显示隐藏
        mCheckBoxHideNewPassword2 = (CheckBox) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_cb_new_password2"));

        //老密码
        mEditTextOldPassword = (EditText) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_et_old_password"));
        //新密码
        mEditTextNewPassword = (EditText) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_et_new_password"));
        //重复新密码
        mEditTextNewPassword2 = (EditText) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_et_new_password2"));
        //修改密码按钮
        mButtonModifyPassword = (Button) view.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_btn_modify"));


        mImageViewBack.setOnClickListener(this);
        mButtonVerifyPhone.setOnClickListener(this);
        mTextViewSendCode.setOnClickListener(this);
        mButtonModifyPassword.setOnClickListener(this);

        mCheckBoxHideOldPassword.setOnCheckedChangeListener(this);
        mCheckBoxHideNewPassword.setOnCheckedChangeListener(this);
        mCheckBoxHideNewPassword2.setOnCheckedChangeListener(this);

        // Only the exact value 1 counts as bound; any other value takes the no-phone path.
        if (NofBaseInfo.gSessionObj.getBindPhone() == 1) {
            //已绑定手机号
            mVerifyPhoneView.setVisibility(View.VISIBLE);

            // The field shows the masked bound number and cannot take focus, so it is display
            // only; sending the code reads the session, not this field.
            mEditTextPhone.setText(ShUtils.hideNumberForPhone(NofBaseInfo.gSessionObj.getPhone()));
            mEditTextPhone.setFocusable(false);
            mEditTextPhone.setFocusableInTouchMode(false);

        } else {
            //未绑定手机号 直接弹出原始密码输入框
            mRelativeLayoutModifyPassword.setVisibility(View.VISIBLE);
        }

        //初始化验证码计时器
        initCountDown();

        return view;
    }


    private void initCountDown() {
        // Runs 60000 ms with 1000 ms ticks; each tick lowers the counter by one, so the first tick
        // shows "59 s".
        mCountDownTimerSendCode = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // While the fragment is not visible, ticks are skipped and the counter is not
                // lowered.
                if (!isVisible()) {
                    return;
                }
                mSendCodeSecondsNumber--;
                mTextViewSendCode.setText(mSendCodeSecondsNumber + " s");
            }

            @Override
            public void onFinish() {
                if (!isVisible()) {
                    return;
                }
                // Resetting to 60 makes the next start count down from 60 again, and the link
                // becomes tappable with its normal colour.
                mSendCodeSecondsNumber = 60;
                mTextViewSendCode.setText("获取验证码");
                mTextViewSendCode.setClickable(true);
                mTextViewSendCode.setTextColor(Color.parseColor("#C30707"));
            }
        };
    }

    @Override
    protected ModifyPasswordViewModel provide() {
        return new ModifyPasswordViewModel(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mImageViewBack) {
            getFragmentManager().popBackStack();
        } else if (v == mButtonVerifyPhone) {
            // Only emptiness is checked; the code is passed to the view model exactly as typed.
            if (TextUtils.isEmpty(mEditTextVerifyCode.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "请输入验证码");
                return;
            }
            viewModel.verifyCode(mEditTextVerifyCode.getText().toString());
        } else if (v == mTextViewSendCode) {
            // Checks the phone stored in the session, since the field holds a masked copy, while
            // the request itself is keyed by the user name.
            if (ShUtils.isMobileNumber(NofBaseInfo.gSessionObj.getPhone())) {
                viewModel.sendCode(NofBaseInfo.gSessionObj.getUname());
            } else {
                ToastUtils.toastShow(getActivity(), "请输入正确手机号");
            }
        } else if (v == mButtonModifyPassword) {
            // The old password is required only when no phone is bound; after phone verification
            // its hidden field may be empty and is sent as an empty string.
            if (TextUtils.isEmpty(mEditTextOldPassword.getText().toString()) && NofBaseInfo.gSessionObj.getBindPhone() != 1) {
                ToastUtils.toastShow(getActivity(), "请输入旧密码");
                return;
            }
            if (TextUtils.isEmpty(mEditTextNewPassword.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "请输入新密码");
                return;
            }
            // Compared with equals, so case and spaces count; for example, "abc" and "abc " are
            // rejected as different.
            if (!mEditTextNewPassword.getText().toString().equals(mEditTextNewPassword2.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "两次新密码输入不一致");
                return;
            }
            viewModel.modifyPassword(NofBaseInfo.gSessionObj.getUname(), mEditTextOldPassword.getText().toString(), mEditTextNewPassword.getText().toString());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Matching is by view id, so the three checkboxes need distinct ids in the layout.
        if (buttonView.getId() == mCheckBoxHideOldPassword.getId()) {
            if (isChecked) {
                // Checked shows the text as typed, and unchecked masks it; the same rule holds for
                // the other two fields.
                mEditTextOldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                mEditTextOldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // After the input type changes, the cursor is put back at the end of the text.
            mEditTextOldPassword.setSelection(mEditTextOldPassword.getText().toString().length());
        } else if (buttonView.getId() == mCheckBoxHideNewPassword.getId()) {
            if (isChecked) {
                mEditTextNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                mEditTextNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            mEditTextNewPassword.setSelection(mEditTextNewPassword.getText().toString().length());
        } else if (buttonView.getId() == mCheckBoxHideNewPassword2.getId()) {
            if (isChecked) {
                mEditTextNewPassword2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                mEditTextNewPassword2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            mEditTextNewPassword2.setSelection(mEditTextNewPassword2.getText().toString().length());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer exists only after onCreateView; cancelling it stops further ticks once the
        // fragment is destroyed.
        if (mCountDownTimerSendCode != null) {
            mCountDownTimerSendCode.cancel();
        }
    }

    /**
     * Swaps the verification panel for the password form and hides the old-password row, since a
     * verified phone stands in for the old password in onClick's check.
     */
    public void verifyCodeSuccess() {
        mVerifyPhoneView.setVisibility(View.GONE);
        mRelativeLayoutModifyPassword.setVisibility(View.VISIBLE);
        mLinearLayoutOldPassword.setVisibility(View.GONE);
    }

    public void sendCodeSuccess() {
        ToastUtils.toastShow(getActivity(), "发送验证码成功");
        // The countdown starts and the link is greyed out and disabled only after a successful
        // send, so a failed send leaves the link tappable.
        if (mCountDownTimerSendCode != null) {
            mCountDownTimerSendCode.start();
            mTextViewSendCode.setTextColor(Color.parseColor("#999999"));
            mTextViewSendCode.setClickable(false);
        }
    }

    public void modifyPasswordSuccess() {
        ToastUtils.toastShow(getActivity(), "修改密码成功");
        // Auto login is switched off in the stored settings before the logout is reported.
        NofUtils.put(getActivity().getApplicationContext(), "isautologin", false);
        SDKPlugin.getInstance().getPluginResultListener().onLogout();
    }

    public void requestFail(int code, String message) {
        // Shows the code and the message in one toast, separated by a single space.
        ToastUtils.toastShow(getActivity(), "错误码：" + code + " " + message);
    }
}
