/*
 * Builds the account-and-password login screen and routes its taps. On creation it inflates the
 * layout, finds widgets by resource name, and fills the fields from the last saved login when a
 * saved list is given. A login tap checks the fields and the agreement box, runs the captcha step
 * when the SDK requires it, then shows a loading dialog. It then hands the trimmed account and
 * password to AccountLoginViewModel, and onLogin or showLoginErrorHandle receives the outcome. The
 * dropdown lets the user pick or delete saved accounts, and forgot password posts a LoginEvent on
 * EventBus.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetro.gamesdk.event.LoginEvent;
import com.teldetro.gamesdk.internal.user.LoginErrorHandleDialog;
import com.teldetro.gamesdk.internal.user.NofLoginControl;
import com.teldetro.gamesdk.internal.user.VerificationCodeManager;
import com.teldetro.gamesdk.internal.user.model.login.AccountLoginViewModel;
import com.teldetro.gamesdk.model.vo.Access;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.net.model.LoginInfoBean;
import com.teldetro.gamesdk.popwindows.AccountPopupWindow;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.ShLogUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.utils.UserGuidanceUtils;
import com.teldetro.gamesdk.widget.CustomEditText;
import com.teldetro.gamesdk.widget.LoadingDialog;
import com.teldetro.gamesdk.widget.percent.PercentRelativeLayout;
import com.teldetro.sdk.NofSDK;
import com.teldetro.sdk.connect.NofConnectSDK;
import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 账号密码登录
 */
public class AccountLoginView extends LoginFrameLayout implements View.OnClickListener {

    private CheckBox pwdStateSelectorCb;
    private EditText accountEv;
    private CustomEditText pwdCev;
    private Button loginBtn;
    private ImageView moreChooseImg;
    private Access access;
    AccountPopupWindow accountPopupWindow;
    private PercentRelativeLayout accountRelativeLayoutV1;//popwindow的需要定位的布局
    private View mView;
    private CheckBox userAgreeCb;
    private RelativeLayout mRelativeLayoutAcceptAgreement;
    private TextView mTextViewAgreementText;
    private TextView forgetPwdBtn;
    private AccountLoginViewModel accountLoginViewModel;
    private List<LoginInfo> loginInfoList;

    /**
     * loginInfoList must be assigned before initView, because initView reads it to prefill the
     * fields.
     */
    public AccountLoginView(Activity activity, final List<LoginInfo> loginInfoList) {
        super(activity);
        this.loginInfoList = loginInfoList;
        initView(activity);
    }

    private void initPwdStateSelectorCb() {
        pwdStateSelectorCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pwdCev.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    pwdCev.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Switching the transformation method can move the cursor, so it is put back at
                // the end of the text.
                pwdCev.setSelection(pwdCev.length());
            }
        });
    }

    private void initVerification() {
        if (NofConnectSDK.getInstance().isNeedVerification()) {
            // When the captcha step succeeds, it runs the same login() as the branch that needs no
            // captcha.
            new VerificationCodeManager(getActivityReference(), new VerificationCodeManager.VerifyAfterListern() {
                @Override
                public void verifySuccessfully() {
                    login();
                }

                @Override
                public void verificationFailed() {

                }
            }).initLoad();
        } else {
            login();
        }
    }

    private void initView(Context context) {
        // Layout and ids are resolved by name at run time through ShUtils.addRInfo, so each name
        // here must match the XML resource exactly.
        mView = inflate(context, ShUtils.addRInfo(context.getApplicationContext(), "layout", "nof_view_login_account"), this);
        pwdStateSelectorCb = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_account_login_cb_pwd_hide_show"));
        pwdCev = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_account_login_ev_pwd"));
        accountEv = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_account_login_ev"));
        loginBtn = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_phone_login_btn"));
        loginBtn.setOnClickListener(this);
        accountRelativeLayoutV1 = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_account_login_ll_v1"));
        moreChooseImg = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_account_login_more"));
        moreChooseImg.setOnClickListener(this);
        forgetPwdBtn = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_account_login_tv_reset_pwd"));
        forgetPwdBtn.setOnClickListener(this);
        accountLoginViewModel = new AccountLoginViewModel(this);
        mRelativeLayoutAcceptAgreement = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_rl_accept_agreement"));
        mRelativeLayoutAcceptAgreement.setOnClickListener(this);
        userAgreeCb = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_cb_accept_agreement"));
        mTextViewAgreementText = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_tv_agreement_text"));
        UserGuidanceUtils.handlerAgreementOnUserGuidance(getContext(), mTextViewAgreementText);
        // Only a non-empty saved list prefills the fields. LoginInfoUtils.getLastLoginInfo picks
        // the entry, and its account and password go into both the fields and access.
        if (loginInfoList != null && loginInfoList.size() > 0) {
            LoginInfo lastLoginInfo = LoginInfoUtils.getLastLoginInfo(NofSDK.getInstance().getApplication(), loginInfoList);
            this.inputInfo(lastLoginInfo.getU(), lastLoginInfo.getP());
            access = new Access();
            access.setPassword(lastLoginInfo.getP());
            access.setUserName(lastLoginInfo.getU());
        }
        initPwdStateSelectorCb();
    }

    /**
     * Sets both fields and moves each cursor to the end; an account "abc" leaves the cursor at
     * position 3.
     */
    private synchronized void inputInfo(String accountStr, String pwdStr) {
        accountEv.setText(accountStr);
        pwdCev.setText(pwdStr);
        accountEv.setSelection(accountEv.getText().length());
        pwdCev.setSelection(pwdCev.getText().length());
    }

    @Override
    public void onClick(View v) {
        if (loginBtn == v) {
            // The checks run in order: an empty account or password first, then the agreement box.
            // The captcha or login step starts only when both pass.
            if (TextUtils.isEmpty(pwdCev.getText()) || TextUtils.isEmpty(accountEv.getText())) {
                ToastUtils.toastShow(getContext(), "请确认账号或密码不为空~");
                return;
            }
            if (!userAgreeCb.isChecked()) {
                ToastUtils.toastShow(getContext(), "请先阅读并同意用户及隐私协议");
                return;
            }
            initVerification();
        } else if (moreChooseImg == v) {
            clickLoginMore();
        } else if (v == forgetPwdBtn) {
            // Only the account is required for a reset; the typed account is carried in the
            // LoginEvent posted to EventBus subscribers.
            if (TextUtils.isEmpty(accountEv.getText())) {
                ToastUtils.toastShow(getContext(), "账号为空~");
                return;
            }
            LoginEvent resetLoginEvent = new LoginEvent(accountEv.getText().toString(), 16);
            EventBus.getDefault().post(resetLoginEvent);
        } else if (v == mRelativeLayoutAcceptAgreement) {
            // A tap anywhere on the agreement row flips the checkbox, not only a tap on the box
            // itself.
            userAgreeCb.setChecked(!userAgreeCb.isChecked());
        }
    }

    protected void clickLoginMore() {
        // With no saved logins, the dropdown is not shown at all.
        if (loginInfoList != null && loginInfoList.size() > 0) {
            // The popup is as wide as the account row and 2.5 times its height, so an 80px row
            // gives a 200px dropdown. The current account text is passed in as well.
            accountPopupWindow = new AccountPopupWindow(getContext(), loginInfoList, new AccountPopupWindow.AccountPopupWindowCallback() {
                /**
                 * 当账号删除了，账号输入框和密码输入框的信息绑定修改
                 * @param deleteLoginInfoName  删除项名字
                 */
                @Override
                public void onDelItem(String deleteLoginInfoName) {
                    // If no saved account is left, the dropdown closes and both fields clear. If
                    // the deleted account is the one in the field, the first remaining saved
                    // account replaces it. Otherwise the fields stay as they are.
                    if (loginInfoList.size() == 0) {
                        accountPopupWindow.dismiss();
                        inputInfo("", "");
                    } else if (deleteLoginInfoName.equals(accountEv.getText().toString().trim())) {
                        LoginInfo loginInfo = loginInfoList.get(0);
                        inputInfo(loginInfo.getU(), loginInfo.getP());
                    }
                }

                @Override
                public void onSelected(String name, String pwd) {
                    ShLogUtils.i(name);
                    accountPopupWindow.dismiss();
                    inputInfo(name, pwd);
                    // The chosen pair also becomes the current access.
                    access = new Access(name, pwd);
                }
            }, accountEv.getText().toString(), accountRelativeLayoutV1.getWidth(), (int) (accountRelativeLayoutV1.getHeight() * 2.5));

            accountPopupWindow.showAsDropDown(accountRelativeLayoutV1);
        }
    }

    /**
     * 发起登录请求
     */
    private void login() {
        LoadingDialog.showDialogForLoading(getActivityReference(), "登陆中...", false);
        // Both values are trimmed, so " user " is sent as "user". The loading dialog shown just
        // before is cancelled in showLoginErrorHandle on the error-dialog path.
        accountLoginViewModel.login(accountEv.getText().toString().trim(), pwdCev.getText().toString().trim());
    }

    @Override
    public void onLogin(LoginInfoBean loginInfoBean) {
        super.onLogin(loginInfoBean);
        // The extra steps need the activity. With it, isautologin and savepsd are stored as true
        // through NofUtils, and the float view service starts with the account, password and flags
        // from the response.
        if (getActivityReference() != null) {
            NofUtils.put(getActivityReference(), "isautologin", true);
            NofUtils.put(getActivityReference(), "savepsd", true);
            NofLoginControl.getInstance().startFloatViewService(getActivityReference(), loginInfoBean.getData().getUname(), loginInfoBean.getData().getPwd(), true,
                    "1", loginInfoBean.getData().getCancelResetLogin(), loginInfoBean.getData().getCancelResetMsg(), loginInfoBean.getData().isFcm());
        }
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        ShLogUtils.i("onVisibilityAggregated:" + isVisible);
    }

    /**
     * 显示登录错误处理弹窗
     */
    public void showLoginErrorHandle(LoginInfoBean.Data.Dialog dialog) {
        // Closes the loading dialog left by login() before the error dialog opens. The account and
        // password are passed trimmed the same way as in login().
        LoadingDialog.cancelDialogForLoading();
        LoginErrorHandleDialog loginErrorHandleDialog = new LoginErrorHandleDialog();
        loginErrorHandleDialog.setData(accountEv.getText().toString().trim(), pwdCev.getText().toString().trim(), dialog);
        loginErrorHandleDialog.show(getActivityReference(), "LoginErrorHandleDialog");
    }
}
