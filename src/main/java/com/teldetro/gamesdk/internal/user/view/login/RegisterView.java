/*
 * Handles account registration. Building the view inflates the layout by resource name, wires the
 * password toggle, agreement row, register button and refresh image, and at once asks
 * RegisterViewModel for a random account, which loadRandomAccountSuccess writes into the fields. A
 * register click checks the agreement box and both fields, may pass through
 * VerificationCodeManager, then shows loading and calls register. The result callbacks all cancel
 * loading. Success saves the login flags and session id, reports the registration, posts
 * LoginEvent type 1, and hands the credentials to NofControlCenter.
 */
package com.teldetro.gamesdk.internal.user.view.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetro.gamesdk.base.dialog.ShCommomDialog;
import com.teldetro.gamesdk.event.LoginEvent;
import com.teldetro.gamesdk.internal.user.NofControlCenter;
import com.teldetro.gamesdk.internal.user.VerificationCodeManager;
import com.teldetro.gamesdk.internal.user.model.login.RegisterViewModel;
import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.net.model.FastRegisterBean;
import com.teldetro.gamesdk.net.model.RegisterBean;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.utils.UserGuidanceUtils;
import com.teldetro.gamesdk.widget.CustomEditText;
import com.teldetro.gamesdk.widget.LoadingDialog;
import com.teldetro.sdk.connect.NofConnectSDK;
import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

public class RegisterView extends FrameLayout implements View.OnClickListener {
    RegisterViewModel registerViewModel;
    private ImageView refreshImg;
    private EditText registerUsrEv;
    private CustomEditText registerUsrPwdEv;
    private Button registerBtn;

    public RegisterView(Activity activity) {
        super(activity);
        // init runs before activityWeakReference is assigned, so nothing reached during init may
        // rely on that reference.
        init(activity);
        activityWeakReference = new WeakReference<>(activity);
    }

    private RelativeLayout mRelativeLayoutAcceptAgreement;//接受协议的布局

    private TextView mTextViewAgreementText;//牵扯到协议相关的文字，使用一个tv展示
    private CheckBox userAgreeCb;//接受协议

    private View mView;
    private CheckBox pwdStateSelectorCb;//密码的显示和关闭
    private WeakReference<Activity> activityWeakReference;

    private void init(Context context) {
        // Each layout and view is looked up by name through ShUtils.addRInfo against the
        // application context; the "layout" or "id" argument picks the resource type.
        mView = inflate(context, ShUtils.addRInfo(context.getApplicationContext(), "layout", "nof_view_register"), this);
        pwdStateSelectorCb = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(),"id", "tanwan_account_register_cb_pwd_hide_show"));
        registerUsrPwdEv = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(),"id", "tanwan_account_register_password"));
        registerUsrEv = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_account_register_ev"));
        registerBtn = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_account_register_btn"));
        registerBtn.setOnClickListener(this);

        refreshImg = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_account_register_refresh"));
        refreshImg.setOnClickListener(this);
        registerViewModel = new RegisterViewModel(this);
        // A random account is asked for at once so the form starts filled; the refresh image asks
        // again.
        registerViewModel.requestRandomAccount();

        // 接受协议
        mRelativeLayoutAcceptAgreement = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_rl_accept_agreement"));
        mRelativeLayoutAcceptAgreement.setOnClickListener(this);
        userAgreeCb = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_cb_accept_agreement"));
        mTextViewAgreementText = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_tv_agreement_text"));
        UserGuidanceUtils.handlerAgreementOnUserGuidance(getContext(), mTextViewAgreementText);
        //设置点击显示密码的的处理逻辑
        initPwdStateSelectorCb();
    }

    /**
     * 初始化密码显示和关闭CheckBox的点击事件
     */
    private void initPwdStateSelectorCb() {
        // Checked shows the password as plain text and unchecked masks it; the listener only fires
        // on change, so the first mode is whatever the layout sets.
        pwdStateSelectorCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) { //选择状态 显示明文--设置为可见的密码
                    registerUsrPwdEv.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else { //默认状态 隐藏密码
                    registerUsrPwdEv.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }
                // 切换后将EditText光标置于末尾
                registerUsrPwdEv.setSelection(registerUsrPwdEv.length());
            }
        });

    }

    public void loadRandomAccountSuccess(FastRegisterBean bean) {
        // When data is null the fields are left as they are; otherwise the server's name and
        // password replace any typed text.
        if (bean.getData() != null) {
            registerUsrEv.setText(bean.getData().getUname());
            registerUsrPwdEv.setText(bean.getData().getPwd());
        }

    }

    /**
     * Unlike onFailShowOnUi, this only shows a toast.
     */
    public void onFail(int errorCode, String errorMsg) {
        LoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getContext(),errorMsg);
    }

    public void onFailShowOnUi(int errorCode, String errorMsg) {
        LoadingDialog.cancelDialogForLoading();
        // The error dialog is shown only while the activity is alive and not finishing; otherwise
        // just the loading dialog is closed.
        if (activityWeakReference.get()!=null && !activityWeakReference.get().isFinishing()){
            // For code 1002 and message "x" the content has three lines: the greeting, "错误码：1002",
            // and "x".
            String content = "亲爱的玩家，您好！注册异常，如有需要请联系客服\n"+"错误码："+errorCode+"\n"+errorMsg;
            ShCommomDialog.getDefault()
                    .setContent(content)
                    .setDiaCancelable(true)
                    .setShowOneBtn(true)//只显示一个按钮
                    .setLiftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ShCommomDialog.getDefault().dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    })
                    .show(activityWeakReference.get().getFragmentManager(), "onAuthResult");
        }
    }

    public void onRegisterSuccess(RegisterBean bean) {
        LoadingDialog.cancelDialogForLoading();
        NofUtils.put(getContext(), "isautologin", true);//保存说明自动登录
        NofUtils.put(getContext(), "savepsd", true);//保存说明要保存密码
        // The session id from the response is saved next to the flags.
        NofUtils.put(getContext(), "sessionid", bean.getSessionId());
        // The name comes from the server response, but the password is read again from the field.
        LogReportUtils.getDefault().onRegisterReport(bean.getData().getUname(), registerUsrPwdEv.getText().toString());
        // Type 1 is the same type the phone login view posts for dismiss.
        EventBus.getDefault().post(new LoginEvent("", 1));
        NofControlCenter.getInstance().registerSuccess(getContext(), bean.getData().getUname(), registerUsrPwdEv.getText().toString(), true, "1");
    }

    @Override
    public void onClick(View v) {
        // Checks run in order: agreement first, then empty fields, and only then verification or
        // the request.
        if (v == registerBtn) {
            //处理注册的接口请求
            if (!userAgreeCb.isChecked()) {
                ToastUtils.toastShow(getContext(),"请先阅读并同意用户及隐私协议");
                return;
            }

            if (TextUtils.isEmpty(registerUsrEv.getText()) || TextUtils.isEmpty(registerUsrPwdEv.getText())) {
                ToastUtils.toastShow(getContext(),"账号或密码为空");
                return;
            }

            // When verification is needed, register runs only in verifySuccessfully; a failed
            // check does nothing, so the form stays open with no loading shown.
            if (NofConnectSDK.getInstance().isNeedVerification()) {
                new VerificationCodeManager(activityWeakReference.get(), new VerificationCodeManager.VerifyAfterListern() {
                    @Override
                    public void verifySuccessfully() {
                        LoadingDialog.showDialogForLoading(activityWeakReference.get(), "请求中...", false);
                        registerViewModel.register(registerUsrEv.getText().toString(), registerUsrPwdEv.getText().toString());
                    }

                    @Override
                    public void verificationFailed() {

                    }
                }).initLoad();
            } else {
                // The loading dialog here cannot be cancelled; onFail, onFailShowOnUi or
                // onRegisterSuccess closes it.
                LoadingDialog.showDialogForLoading(activityWeakReference.get(), "请求中...", false);
                registerViewModel.register(registerUsrEv.getText().toString(), registerUsrPwdEv.getText().toString());
            }

        } else if (refreshImg == v) {
            registerViewModel.requestRandomAccount();
        }else if (v == mRelativeLayoutAcceptAgreement) {
            // A tap anywhere on the agreement row flips the checkbox.
            userAgreeCb.setChecked(!userAgreeCb.isChecked());
        }
    }


}
