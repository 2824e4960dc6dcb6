/*
 * Second step of phone login. Given a phone number, it asks LoginPhoneCodeViewModel whether the
 * account has a bound phone, shows a masked number and requests an SMS code. The session id
 * returned with the code is stored and sent along with the code, and login starts automatically
 * once six digits are typed. On success it runs the shared onLogin, starts the float view service
 * and reports a registration when the server flags one. A failure shown on screen also posts a
 * back LoginEvent.
 */
package com.teldetro.gamesdk.internal.user.view.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teldetro.gamesdk.event.LoginEvent;
import com.teldetro.gamesdk.internal.user.NofLoginControl;
import com.teldetro.gamesdk.internal.user.model.login.LoginPhoneCodeViewModel;
import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.net.model.BaseDataV2;
import com.teldetro.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.teldetro.gamesdk.net.model.LoginInfoBean;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.LogUtil;
import com.teldetro.gamesdk.utils.ShLogUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.widget.CodeEditView;
import com.teldetro.gamesdk.widget.CountDownTimerButton;
import com.teldetro.gamesdk.widget.LoadingDialog;
import de.greenrobot.event.EventBus;

public class PhoneLoginCodeView extends LoginFrameLayout implements View.OnClickListener {
    private View mView;
    private TextView phoneNumberTv;

    private CodeEditView codeEv;
    private CountDownTimerButton phoneCodeBtn;

    private LoginPhoneCodeViewModel phoneLoginModel;
    /**
     * Set by onCodeSent and null until a code has been sent successfully; checkAndLogin receives
     * whatever value it holds at that moment.
     */
    private String session;
    private String phone;
    /**
     * Used only for the masked display. Codes are always requested for phone, whichever number is
     * shown.
     */
    private String mRealBindPhone;

    public PhoneLoginCodeView(Activity mActivity, String phone) {
        super(mActivity);
        this.phone = phone;
        initView(mActivity);

    }

    private void initView(Activity mActivity) {
        mView = inflate(mActivity, ShUtils.addRInfo(mActivity.getApplicationContext(), "layout", "nof_view_login_phone_code"), PhoneLoginCodeView.this);
        phoneCodeBtn = mView.findViewById(ShUtils.addRInfo(mActivity.getApplicationContext(), "id", "tanwan_phone_login_code_btn_send"));
        phoneCodeBtn.setOnClickListener(this);
        phoneNumberTv = mView.findViewById(ShUtils.addRInfo(mActivity.getApplicationContext(), "id", "tanwan_phone_login_tv"));
        codeEv = (CodeEditView) mView.findViewById(ShUtils.addRInfo(mActivity.getApplicationContext(), "id", "tanwan_phone_login_ev_code"));
        codeEv.setOnInputEndCallBack(new CodeEditView.inputEndListener() {
            @Override
            public void input(String code) {

            }

            @Override
            public void afterTextChanged(String code) {
                // Fires on every text change whose length is exactly six, so typing the sixth
                // digit logs in, and deleting a digit and retyping it tries again. The code sent
                // is read from codeEv, not from the callback argument.
                if (code.length() == 6) {
                    ShLogUtils.w(code);
                    LoadingDialog.showDialogForLoading(getActivityReference(), "登陆中...", false);
                    phoneLoginModel.checkAndLogin(phone, codeEv.getText(), session);
                }
            }
        });
        phoneLoginModel = new LoginPhoneCodeViewModel(this);
        // The number stays fully masked until checkAccountSuccess or requestFail sets the real
        // display text.
        phoneNumberTv.setText("***********");
        // Starts the chain: the account check leads to a display update and an SMS request.
        phoneLoginModel.checkAccount(mActivity, phone);

    }

    /**
     * Both branches request a code for phone. The branch only picks the number to display: the
     * server's bound phone when present, otherwise the entered one.
     */
    public void checkAccountSuccess(CheckAccountHasPhoneBean checkAccountHasPhoneBean) {
        if (checkAccountHasPhoneBean.getData() == null || TextUtils.isEmpty(checkAccountHasPhoneBean.getData().getPhone())) {
            mRealBindPhone = phone;
            // Masks the middle four digits of an 11-digit run, so 12345678901 becomes 123****8901.
            // Text with no 11-digit run is shown unchanged.
            String starPhone = mRealBindPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            phoneNumberTv.setText(starPhone);
            phoneLoginModel.sendCode(phone);

        } else {
            mRealBindPhone = checkAccountHasPhoneBean.getData().getPhone();
            String starPhone = mRealBindPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            phoneNumberTv.setText(starPhone);
            phoneLoginModel.sendCode(phone);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == phoneCodeBtn) {
            // Manual resend; onCodeSent restarts the countdown only when the request succeeds.
            phoneLoginModel.sendCode(phone);
        }
    }

    /**
     * A non-empty errorMsg is shown as a toast, and session and the timer are left unchanged.
     * Otherwise the new session id replaces the old one and the countdown starts.
     */
    public void onCodeSent(BaseDataV2 baseDataV2, String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtils.toastShow(mView.getContext(), errorMsg);
            return;
        }
        session = baseDataV2.getSessionId();
        phoneCodeBtn.startTimer();

    }


    /**
     * A failed account check falls back to the entered number, exactly as if no bound phone
     * existed, so the user still receives a code.
     */
    public void requestFail(int code, String msg) {
        LogUtil.e("查询账号是否绑定手机异常 " + code + "  " + msg);

        mRealBindPhone = phone;
        String starPhone = mRealBindPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        phoneNumberTv.setText(starPhone);
        phoneLoginModel.sendCode(phone);
    }

    @Override
    public void onFailShowOnUi(int code, String msg) {
        // After the base class shows the error dialog, a LoginEvent with code 19 is posted so the
        // host can leave this screen.
        super.onFailShowOnUi(code, msg);
        LoginEvent loginEvent3 = new LoginEvent("back", 19);
        EventBus.getDefault().post(loginEvent3);
    }

    @Override
    public void onLogin(LoginInfoBean loginInfoBean) {
        super.onLogin(loginInfoBean);
        // The float service and the registration report run only when the response carries a data
        // object.
        if(loginInfoBean.getData()!=null){
            NofLoginControl.getInstance().startFloatViewService(getActivityReference(),
                    loginInfoBean.getData().getUname(),
                    loginInfoBean.getData().getPwd(),
                    true,
                    "1",
                    loginInfoBean.getData().getCancelResetLogin(),             //账号注销标志位
                    loginInfoBean.getData().getCancelResetMsg(),         //账号注销提示信息
                    loginInfoBean.getData().isFcm());          //账号防沉迷标志位
            // 注册上报
            if(loginInfoBean.getData().getReg()==1){
                // Reported only when reg equals 1; the uid is turned into a string by
                // concatenation.
                LogReportUtils.getDefault().onRegisterReport(loginInfoBean.getData().getUname() ,""+loginInfoBean.getData().getUid());
            }
        }

    }
}
