/*
 * First step of phone login. It collects a number, checks its format and the agreement checkbox,
 * then posts a LoginEvent with code 15 carrying the number, after a verification step when
 * NofConnectSDK asks for one. The account-login and register rows post code 12 and code 13 events,
 * and tapping the agreement row toggles the checkbox. Unlike the other views it extends
 * FrameLayout directly and keeps its own weak reference to the Activity. It hides the register row
 * when the cached init config sets regHidden to 1.
 */
package com.teldetro.gamesdk.internal.user.view.login;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetro.gamesdk.event.LoginEvent;
import com.teldetro.gamesdk.internal.user.VerificationCodeManager;
import com.teldetro.gamesdk.internal.user.model.login.PhoneLoginViewModel;
import com.teldetro.gamesdk.net.model.InitBean;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.JsonUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.utils.UserGuidanceUtils;
import com.teldetro.sdk.connect.NofConnectSDK;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * 手机号登录
 */

public class PhoneLoginView extends FrameLayout implements View.OnClickListener {
    private View mView;
    private EditText phoneEv;
    private Button nextBtn;
    private LinearLayout mLinearLayoutAccountLogin;
    private LinearLayout mLinearLayoutRegister;
    private PhoneLoginViewModel mPhoneLoginViewModel;
    private Context context;
    private TextView mTextViewAgreementText;
    private CheckBox userAgreeCb;
    private RelativeLayout mRelativeLayoutAcceptAgreement;
    private WeakReference<Activity> weakReference;

    public PhoneLoginView(Activity activity) {
        super(activity);
        this.weakReference = new WeakReference<>(activity);
        // The reference is read right after it is created, so initView receives the live Activity.
        initView(this.weakReference.get());

    }


    /**
     * Posts the number only after verification succeeds; a failure posts nothing. The text is read
     * at the moment of success, so edits made during verification are what get sent.
     */
    private void initVerification() {
        VerificationCodeManager verificationCodeManager = new VerificationCodeManager(weakReference.get(), new VerificationCodeManager.VerifyAfterListern() {
            @Override
            public void verifySuccessfully() {
                EventBus.getDefault().post(new LoginEvent(phoneEv.getText().toString(), 15));
            }

            @Override
            public void verificationFailed() {

            }
        });
        verificationCodeManager.initLoad();


    }

    private void initView(Context context) {
        this.context = context;
        this.mPhoneLoginViewModel = new PhoneLoginViewModel(this);
        mView = inflate(context, ShUtils.addRInfo(context.getApplicationContext(), "layout", "nof_view_login_phone"), PhoneLoginView.this);
        phoneEv = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_phone_login_ev_phone"));
        phoneEv.setOnClickListener(this);
        userAgreeCb = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_cb_accept_agreement"));
        userAgreeCb.setOnClickListener(this);
        nextBtn = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_phone_login_btn_next"));
        nextBtn.setOnClickListener(this);
        mLinearLayoutAccountLogin = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_ll_account_login"));
        mLinearLayoutRegister = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwna_ll_register"));
        mRelativeLayoutAcceptAgreement = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_rl_accept_agreement"));
        mLinearLayoutAccountLogin.setOnClickListener(this);
        mLinearLayoutRegister.setOnClickListener(this);
        mRelativeLayoutAcceptAgreement.setOnClickListener(this);
        mTextViewAgreementText = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_tv_agreement_text"));
        userAgreeCb = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_cb_accept_agreement"));
        UserGuidanceUtils.handlerAgreementOnUserGuidance(getContext(), mTextViewAgreementText);
        // The register row stays visible unless the parsed bean, its data and its UI config all
        // exist and regHidden equals 1.
        String data = (String) NofUtils.get(context, "INITLOGINDATA", "");
        InitBean bean = JsonUtils.fromJson(data, InitBean.class);
        if (bean != null && bean.getData() != null && bean.getData().getUiConfig() != null) {
            if (bean.getData().getUiConfig().getRegHidden() == 1) {
                mLinearLayoutRegister.setVisibility(GONE);
            }

        }

    }

    @Override
    public void onClick(View view) {
        if (view == nextBtn) {
            // The number format is checked before agreement; each failed check shows a toast and
            // stops without posting anything.
            if (!ShUtils.isMobileNumber(phoneEv.getText().toString())) {
                ToastUtils.toastShow(getContext(), "请输入正确手机号码");
                return;
            }
            if (!userAgreeCb.isChecked()) {
                ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");

                return;
            }


            // The need for verification is decided here by NofConnectSDK, not by the cached config
            // that LoginFrameLayout.isNeedVerification reads.
            if (NofConnectSDK.getInstance().isNeedVerification()) {
                initVerification();
            } else {
                EventBus.getDefault().post(new LoginEvent(phoneEv.getText().toString(), 15));

            }

        } else if (view == mLinearLayoutAccountLogin) {
            EventBus.getDefault().post(new LoginEvent("account login", 12));

        } else if (view == mLinearLayoutRegister) {  //跳转注册页面
            EventBus.getDefault().post(new LoginEvent("register", 13));
        } else if (view == mRelativeLayoutAcceptAgreement) {
            // Tapping anywhere on the agreement row flips the checkbox that the next-button check
            // reads.
            userAgreeCb.setChecked(!userAgreeCb.isChecked());
        }
    }


}
