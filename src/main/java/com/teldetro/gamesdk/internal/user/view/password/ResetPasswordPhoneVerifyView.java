/*
 * Phone step of a password reset. It shows a masked phone number, asks the view model to send a
 * verification code for the account, then submits the typed code together with the session id
 * returned by the send. The view model reports back through the IResetPasswordPhoneVerify
 * callbacks: onCodeSent, onError and onCodVerified. Each request first shows the loading dialog,
 * and every one of these callbacks cancels it. A verified code is passed on as LoginEvent code 18
 * with a JSON payload holding the account and the session from the verify response.
 */
package com.teldetro.gamesdk.internal.user.view.password;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.teldetro.gamesdk.event.LoginEvent;
import com.teldetro.gamesdk.internal.user.model.password.ResetPasswordPhoneVerifyViewModel;
import com.teldetro.gamesdk.net.model.BaseDataV2;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.widget.CountDownTimerButton;
import com.teldetro.gamesdk.widget.LoadingDialog;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordPhoneVerifyView extends FrameLayout implements View.OnClickListener, ResetPasswordPhoneVerifyViewModel.IResetPasswordPhoneVerify {

    private View mView;
    private final WeakReference<Activity> weakReference;
    private ResetPasswordPhoneVerifyViewModel phoneVerifyModelView;
    private EditText phoneEv;
    private EditText phoneVerifyCodeEv;
    private CountDownTimerButton sendVerifyCodeBtn;
    private Button phoneVerifyNextBtn;
    private String account;
    private String mPhone;
    /**
     * Null until onCodeSent stores one; each new send replaces it, and the next-button click
     * passes whatever is held.
     */
    private String sessionid;

    /**
     * phone is the full number, kept in mPhone for validation, while the field only ever shows a
     * masked form.
     */
    public ResetPasswordPhoneVerifyView(Activity context, String account, String phone) {
        super(context);
        weakReference = new WeakReference<>(context);
        phoneVerifyModelView = new ResetPasswordPhoneVerifyViewModel(this);
        this.account = account;
        this.mPhone = phone;
        // The weak reference was just set from the constructor argument, so it is non-null here.
        initView(weakReference.get());
    }

    private void initView(Activity context) {

        mView = inflate(context, ShUtils.addRInfo(context, "layout", "nof_view_reset_password_phone_verify"), this);
        phoneEv = mView.findViewById(ShUtils.addRInfo(context, "id", "tanwan_reset_pwd_phone_verify_ev"));
        phoneVerifyCodeEv = mView.findViewById(ShUtils.addRInfo(context, "id", "tanwan_reset_pwd_phone_verify_ev_phone_code"));
        sendVerifyCodeBtn = mView.findViewById(ShUtils.addRInfo(context, "id", "tanwan_reset_pwd_phone_verify_btn_send"));
        sendVerifyCodeBtn.setOnClickListener(this);
        phoneVerifyNextBtn = mView.findViewById(ShUtils.addRInfo(context, "id", "tanwan_reset_pwd_phone_verify_btn_next"));
        phoneVerifyNextBtn.setOnClickListener(this);

        // The field shows the masked number and cannot take focus, so it cannot be edited; checks
        // use mPhone, not this text.
        phoneEv.setText(ShUtils.hideNumberForPhone(mPhone));
        phoneEv.setFocusable(false);
        phoneEv.setFocusableInTouchMode(false);
    }

    @Override
    public void onClick(View v) {
        if (v == sendVerifyCodeBtn) {
            // The full stored number is validated, because the field holds masked text.
            if (!ShUtils.isMobileNumber(mPhone)) {
                ToastUtils.toastShow(getContext(), "请正确输入手机号码");
                return;
            }

            LoadingDialog.showDialogForLoading(((Activity) getContext()));
            // The send request is keyed by account, not by the phone number.
            phoneVerifyModelView.requestVerifyCode(account);
        } else if (v == phoneVerifyNextBtn) {
            // An empty code returns silently, without a toast and before the dialog is shown.
            if (TextUtils.isEmpty(phoneVerifyCodeEv.getText())) {
                return;
            }
            LoadingDialog.showDialogForLoading(((Activity) getContext()));
            phoneVerifyModelView.VerifyCode(phoneVerifyCodeEv.getText().toString(), sessionid);
        }
    }

    @Override
    public void onCodeSent(BaseDataV2 dataBeanReturn) {
        LoadingDialog.cancelDialogForLoading();
        // Keeps the session for the following VerifyCode call.
        sessionid = dataBeanReturn.getSessionId();
        sendVerifyCodeBtn.startTimer();
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        LoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getContext(), errorMessage);
    }

    @Override
    public void onCodVerified(BaseDataV2 dataBeanReturn) {
        try {
            LoadingDialog.cancelDialogForLoading();
            // Resets the send button label to "获取验证码" and clears the typed code before moving on.
            sendVerifyCodeBtn.setText("获取验证码");
            phoneVerifyCodeEv.getText().clear();

            // The keys uname and session are the ones ResetPasswordView reads in onClick; the
            // session comes from this verify response, not from the stored sessionid.
            JSONObject json = new JSONObject();
            json.put("uname", account);
            json.put("session", dataBeanReturn.getSessionId());
            EventBus.getDefault().post(new LoginEvent(json.toString(), 18));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
