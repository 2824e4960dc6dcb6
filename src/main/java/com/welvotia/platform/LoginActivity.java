/*
 * LoginActivity hosts one full-screen FrameLayout and shows one BaseStackView page at a time in
 * it, covering phone and account login, registration, real-name verification, password reset and
 * plain notice screens. Each page gets this activity as its click listener, and every button
 * carries an integer operation tag that onClick reads to either swap pages or run an action on a
 * page already built. The first page depends on the session in GowanService.mSession and on flags
 * held by SdkCenterManger, which initLoginView reads and updates. Pages are mostly created lazily
 * and cached in fields, so their state lasts across switches, while a few are rebuilt on every
 * visit.
 */
package com.welvotia.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welvotia.platform.ui.dialog.BaseHintDialog;
import com.welvotia.platform.ui.stackview.AccountLoginView;
import com.welvotia.platform.ui.stackview.AccountRealNameRegisterView;
import com.welvotia.platform.ui.stackview.AccountRegisterView;
import com.welvotia.platform.ui.stackview.AutoLoginView;
import com.welvotia.platform.ui.stackview.BaseStackView;
import com.welvotia.platform.ui.stackview.PasswordForgetUpdateView;
import com.welvotia.platform.ui.stackview.PhoneLoginView;
import com.welvotia.platform.ui.stackview.PhoneRealNameRegisterView;
import com.welvotia.platform.ui.stackview.PhoneRegisterView;
import com.welvotia.platform.ui.stackview.RealNameView;
import com.welvotia.platform.ui.stackview.TokenLoginView;
import com.welvotia.utils.expand.CopyUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.storage.SpUtils;
import com.welvotia.utils.ui.DimensionUtil;
import com.welvotia.utils.ui.FindResHelper;
import com.welvotia.utils.ui.ResUtils;
import com.welvotia.utils.ui.ToastUtil;
import com.welvotia.utils.verify.StringUtils;

/*
 * 所有手机号、账号 登录与注册, 主界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    /**
     * 顶层容器
     */
    private FrameLayout containerView;

    /**
     * 当前页
     */
    private BaseStackView currentView;

    /**
     * 自动登录
     */
    private AutoLoginView autoLoginView;

    /**
     * token 登录
     */
    private TokenLoginView tokenLoginView;

    /**
     * 手机号登录
     */
    private PhoneLoginView phoneLoginView;

    /**
     * 账号登录
     */
    private AccountLoginView accountLoginView;

    /**
     * 账号注册
     */
    private AccountRegisterView accountRegisteView;

    /**
     * 手机号注册
     */
    private PhoneRegisterView phoneRegisteView;

    /**
     * 实名制
     */
    private RealNameView realNameView;

    /**
     * 实名制-手机号注册
     */
    private PhoneRealNameRegisterView phoneRealNameRegisterView;

    /**
     * 实名制-账号注册
     */
    private AccountRealNameRegisterView accountRealNameRegisteView;

    /**
     * 忘记密码
     */
    private PasswordForgetUpdateView passwordForgetUpdateView;

    /**
     * Blank host page, created on first need and reused for the login notice, the real-name prompt
     * and the result of external real-name verification, so those screens share one instance.
     */
    private BaseStackView emptyView;

    /**
     * 切换账号
     */
    public static final int OPERATE_SWITCH_ACCOUNT = 1;
    /**
     * 跳转手机号登陆
     */
    public static final int OPERATE_JUMP_PHONE_LOGIN = 2;
    /**
     * 选择账号
     */
    public static final int OPERATE_SELECT_ACCOUNT = 3;
    /**
     * 跳转忘记密码
     */
    public static final int OPERATE_JUMP_FORGET_PASSWORD = 4;
    /**
     * 账号登录
     */
    public static final int OPERATE_ACCOUNT_LOGIN = 5;
    /**
     * 跳转账号注册
     */
    public static final int OPERATE_JUMP_ACCOUNT_REGISTER = 6;
    /**
     * 帮助
     */
    public static final int OPERATE_HELP = 7;
    /**
     * 跳转手机号注册
     */
    public static final int OPERATE_JUMP_PHONE_REGISTER = 8;
    /**
     * 协议
     */
    public static final int OPERATE_DECLARE_REGISTER_AGREEMENT = 9;
    /**
     * 账号注册
     */
    public static final int OPERATE_ACCOUNT_REGISTER = 10;
    /**
     * 跳转账号登陆
     */
    public static final int OPERATE_JUMP_ACCOUNT_LOGIN = 11;
    /**
     * 获取验证码
     */
    public static final int OPERATE_GET_CODE = 12;

    /**
     * 手机号登录
     */
    public static final int OPERATE_PHONE_LOGIN = 13;

    /**
     * 手机号注册
     */
    public static final int OPERATE_PHONE_REGISTER = 14;
    /**
     * 跳转实名制账号注册
     */
    public static final int OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER = 15;
    /**
     * 跳转实名制手机号注册
     */
    public static final int OPERATE_JUMP_PHONE_REAL_NAME_REGISTER = 16;
    /**
     * 实名制账号注册
     */
    public static final int OPERATE_ACCOUNT_REAL_NAME_REGISTER = 17;
    /**
     * 实名制手机号注册
     */
    public static final int OPERATE_PHONE_REAL_NAME_REGISTER = 18;
    /**
     * 跳转实名制信息填写
     */
    public static final int OPERATE_JUMP_REAL_NAME_ADD_REGISTER = 19;

    /**
     * 打开账号页面进行实名制信息填写
     */
    public static final int OPERATE_JUMP_REAL_NAME_ADD_LOGIN = 20;

    /**
     * 实名制信息填写
     */
    public static final int OPERATE_REAL_NAME_ADD = 21;
    /**
     * 隐私协议
     */
    public static final int OPERATE_DECLARE_REGISTER_SECRET = 91;
    /**
     * 防沉迷警示
     */
    public static final int OPERATE_DECLARE_SECRET_DIALOG = 92;

    /**
     * 显示登录公告
     */
    public static final int OPERATE_SHOW_LOGIN_NOTICE = 22;
    /**
     * 登录才显示实名制认证
     */
    public static final int OPERATE_SHOW_LOGIN_REAL_NAME = 23;
    /**
     * 扫码
     */
    public static final int OPERATE_SHOW_LOGIN_WX = 24;

    /**
     * 修改新密码
     */
    public static final int OPERATE_FORGET_PASSWORD_UPDATE = 25;

    /**
     * 重新登录，跳转账号登录
     */
    public static final int OPERATE_JUMP_ACCOUNT_RELOGIN = 26;

    /**
     * 快速登录
     */
    public static final int QUICK_LOGIN = 27;
    /**
     * 快速试玩
     */
    public static final int OPERATE_QUICK_TRY_GAME = 28;

    /**
     * 跳转token 登录
     */
    public static final int OPERATE_JUMP_TOKEN_LOGIN = 29;

    /**
     * containerView must exist before initLoginView runs, because every page switch in replaceView
     * adds the page into it and sets it as the content view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        containerView = new FrameLayout(this);
        initLoginView();
    }

    /**
     * Chooses the first page: no saved session or an empty user name gives phone login; a saved
     * stoken while the first-login flag is set gives auto login; anything else gives token login.
     * The first-login flag is cleared afterwards on every branch, so later runs with a saved
     * session reach token login instead of auto login.
     */
    private void initLoginView() {
        LoggerUtil.d("展示sdk ui");
        getIntent().getIntExtra("type", 0);
        // The check only skips rewriting a value already true, so isChangeUser is always true once
        // this step has run.
        if (!SdkCenterManger.getInstance().isChangeUser) {
            SdkCenterManger.getInstance().isChangeUser = true;
        }
        // Runs before the session check below, which reads GowanService.mSession and its fields.
        GowanService.autoLoadUser(this);

        //先判断是否有过登录过的账号

        if (GowanService.mSession == null || TextUtils.isEmpty(GowanService.mSession.userName)) {
            //没有登录过的账号，显示手机号登录
            GowanService.isLogin = false;
            // A new phone login page is built here even when the field already holds one.
            phoneLoginView = new PhoneLoginView(this, LoginActivity.this);
            replaceView(phoneLoginView);
        } else {
            //判断是否进行自动登录
            if (!TextUtils.isEmpty(GowanService.mSession.stoken) && SdkCenterManger.getInstance().isAPPFirstLogin) {
                // Auto login needs both a non-empty stoken and the first-login flag; clearing an
                // account's stoken sends it to the token login branch instead.
                LoggerUtil.d("自动登录");
                // The auto login page is cached, so a second call reuses the same instance and any
                // task it holds.
                if (autoLoginView == null) {
                    autoLoginView = new AutoLoginView(this, LoginActivity.this);
                }
                replaceView(autoLoginView);
            } else {
                LoggerUtil.d("切换账号登录");
                // Token login is rebuilt on each call, so it always starts from the session just
                // loaded.
                tokenLoginView = new TokenLoginView(this, LoginActivity.this);
                replaceView(tokenLoginView);
            }
        }
        // Cleared after either branch, including the phone login branch where the flag was never
        // read.
        SdkCenterManger.getInstance().isAPPFirstLogin = false;

    }

    /**
     * showView undoes hideView from the QUICK_LOGIN case, so coming back to this activity shows
     * the page again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showView();
        LoggerUtil.d("show sdkui");
    }

    /**
     * The new intent is not stored, so getIntent keeps returning the one that started the
     * activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Every page switch goes through here: the old page's contentView is removed, the new one
     * added, and the container is set as the content view again. currentView is recorded because
     * onBackPressed and the real-name jump compare it with the cached pages.
     */
    private void replaceView(BaseStackView newView) {
        containerView.removeAllViews();
        containerView.addView(newView.contentView);
        setContentView(containerView);
        // Focus goes to the container so key events reach the new page rather than the removed
        // one.
        containerView.requestFocus();

        currentView = newView;

        // Color.parseColor reads #AARRGGBB, so alpha 0x99 makes the grey backdrop about 60% opaque
        // and the screen behind partly visible.
        containerView.setBackgroundColor(Color.parseColor("#99999999"));
    }

    /**
     * Only the container is hidden; the activity stays in front and keeps its pages.
     */
    private void hideView() {
        containerView.setVisibility(View.GONE);
    }

    private void showView() {
        containerView.setVisibility(View.VISIBLE);
    }

    /**
     * The tag of the clicked view must be an Integer: a missing tag fails with
     * NullPointerException on unboxing and another type with ClassCastException. A tag value
     * matching no case does nothing. Jump cases switch pages; action cases act only on a page that
     * is already built.
     */
    @Override
    public void onClick(View v) {
        int operateType = (int) v.getTag();
        switch (operateType) {
            // Does nothing if the auto login page was never created.
            case LoginActivity.OPERATE_SWITCH_ACCOUNT:
                if (autoLoginView != null) {
                    autoLoginView.switchAccount(this);
                }
                break;
            case LoginActivity.OPERATE_JUMP_PHONE_LOGIN:
                // Always a new instance, so anything typed on the earlier phone login page is
                // lost.
                phoneLoginView = new PhoneLoginView(this, LoginActivity.this);
                replaceView(phoneLoginView);

                break;
            case LoginActivity.OPERATE_SELECT_ACCOUNT:
                if (accountLoginView != null) {
                    accountLoginView.selectAccount(this);
                }
                break;
            case LoginActivity.OPERATE_JUMP_FORGET_PASSWORD:
                // Counts visits to the forget-password page under page type 5 before showing it.
                recordLog(this, 5);

                // The cached page keeps entered phone and code across visits.
                if (passwordForgetUpdateView == null) {
                    passwordForgetUpdateView = new PasswordForgetUpdateView(this, LoginActivity.this);
                }
                replaceView(passwordForgetUpdateView);
                break;
            case LoginActivity.OPERATE_ACCOUNT_LOGIN:
                if (accountLoginView != null) {
                    accountLoginView.accountLogin(this);
                }
                break;
            case LoginActivity.OPERATE_JUMP_ACCOUNT_REGISTER:
                // Visit counter for account registration, page type 2.
                recordLog(this, 2);


                if (accountRegisteView == null) {
                    accountRegisteView = new AccountRegisterView(this, LoginActivity.this);
                }
                replaceView(accountRegisteView);

                break;
            case LoginActivity.OPERATE_HELP:
                // Help text that starts with "http" opens in WebviewPageActivity and returns
                // early; any other text is shown in a dialog 280dp wide with a copy button.
                recordLog(this, 6);
                if (GowanService.initResult.getHelpUrl().startsWith("http") || GowanService.initResult.getHelpUrl().startsWith("https")) {
                    Intent intent = new Intent(LoginActivity.this, WebviewPageActivity.class);
                    intent.putExtra("webview_url", GowanService.initResult.getHelpUrl());
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                    return;
                }
                final BaseHintDialog helpDialog = new BaseHintDialog(this);
                LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(DimensionUtil.dip2px(LoginActivity.this, 280), ViewGroup.LayoutParams.MATCH_PARENT);
                helpDialog.setDialog(mParams,
                        "帮助", GowanService.initResult.getHelpUrl(),
                        "一键复制", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The copied value is whatever StringUtils.matchStr gives for this
                                // pattern and the help text, not the whole text.
                                String qq = StringUtils.matchStr(".*?qq：", GowanService.initResult.getHelpUrl());
                                CopyUtil.copy(getApplicationContext(), qq);
                                ToastUtil.getToastUtil().showToast("已复制到粘贴板");
                                helpDialog.dismiss();
                            }
                        });

                helpDialog.show();
                // Set after show; tapping outside the dialog dismisses it.
                helpDialog.setCanceledOnTouchOutside(true);
                break;
            case LoginActivity.OPERATE_JUMP_PHONE_REGISTER:
                // Visit counter for phone registration, page type 4.
                recordLog(this, 4);

                if (phoneRegisteView == null) {
                    phoneRegisteView = new PhoneRegisterView(this, LoginActivity.this);
                }
                replaceView(phoneRegisteView);

                break;
            case LoginActivity.OPERATE_DECLARE_REGISTER_AGREEMENT:
                recordLog(this, 7);

                Intent intent = new Intent(this, WebviewPageActivity.class);
                try {
                    // A non-empty string resource qxyx_agreement_url takes priority over the
                    // agreement URL from the init result; if the lookup throws, the catch below
                    // falls back to the init result URL.
                    String declareRegisterAgreementUrl = TextUtils.isEmpty(FindResHelper.RStringStr("qxyx_agreement_url")) ? GowanService.initResult.getAgreementUrl() : FindResHelper.RStringStr("qxyx_agreement_url");
                    intent.putExtra("webview_url", declareRegisterAgreementUrl);
                } catch (Exception e) {
                    intent.putExtra("webview_url", GowanService.initResult.getAgreementUrl());
                }
                intent.putExtra("flag", 1);
                startActivity(intent);
                break;
            case LoginActivity.OPERATE_DECLARE_REGISTER_SECRET:
                Intent secretUrlIntent = new Intent(this, WebviewPageActivity.class);
                try {
                    // Same rule as the agreement link, using resource qxyx_secret_url and the init
                    // result's secret URL.
                    String declareRegisterSecretUrl = TextUtils.isEmpty(FindResHelper.RStringStr("qxyx_secret_url")) ? GowanService.initResult.getSecretUrl() : FindResHelper.RStringStr("qxyx_secret_url");

                    secretUrlIntent.putExtra("webview_url", declareRegisterSecretUrl);
                } catch (Exception e) {
                    secretUrlIntent.putExtra("webview_url", GowanService.initResult.getSecretUrl());
                }
                secretUrlIntent.putExtra("flag", 1);
                startActivity(secretUrlIntent);
                break;
            case LoginActivity.OPERATE_DECLARE_SECRET_DIALOG:

                Intent declareSecretDialogIntent = new Intent(this, WebviewPageActivity.class);
                // The age warning page always uses the URL from Constants, with no resource
                // override.
                declareSecretDialogIntent.putExtra("webview_url", Constants.getSdkAgeWarnUrl());
                declareSecretDialogIntent.putExtra("flag", 1);
                startActivity(declareSecretDialogIntent);
                break;
            case LoginActivity.OPERATE_ACCOUNT_REGISTER:
                if (accountRegisteView != null) {
                    accountRegisteView.accountRegister(this);
                }
                break;
            case LoginActivity.OPERATE_JUMP_ACCOUNT_LOGIN:
                // Visit counter for account login, page type 1.
                recordLog(this, 1);

                // Cached, unlike the relogin case below, which always rebuilds this page.
                if (accountLoginView == null) {
                    accountLoginView = new AccountLoginView(this, LoginActivity.this);
                }
                replaceView(accountLoginView);
                break;
            case LoginActivity.OPERATE_GET_CODE:

                // Several pages share tag 12 for their get-code buttons, so the view id, looked up
                // by resource name at run time, decides which page waits for a code. An id
                // matching none of the four does nothing.
                int id = v.getId();
                if (id == ResUtils.getResId(this, "id", "gowan_login_phone_get_code")) {
                    phoneLoginView.waitCode(this);
                } else if (id == ResUtils.getResId(this, "id", "gowan_register_phone_get_code")) {
                    phoneRegisteView.waitCode(this);
                } else if (id == ResUtils.getResId(this, "id", "gowan_register_real_name_phone_get_code")) {
                    phoneRealNameRegisterView.waitCode(this);
                } else if (id == ResUtils.getResId(this, "id", "gowan_password_forget_get_code")) {
                    passwordForgetUpdateView.waitCode(this);
                }
                break;
            case LoginActivity.OPERATE_PHONE_LOGIN:
                if (phoneLoginView != null) {
                    phoneLoginView.phoneLogin(this);
                }
                break;
            case LoginActivity.OPERATE_PHONE_REGISTER:
                if (phoneRegisteView != null) {
                    phoneRegisteView.phoneRegister(this);
                }
                break;
            case LoginActivity.OPERATE_JUMP_ACCOUNT_REAL_NAME_REGISTER:
                if (accountRealNameRegisteView == null) {
                    accountRealNameRegisteView = new AccountRealNameRegisterView(LoginActivity.this, LoginActivity.this);
                }
                replaceView(accountRealNameRegisteView);
                break;
            case LoginActivity.OPERATE_JUMP_PHONE_REAL_NAME_REGISTER:
                if (phoneRealNameRegisterView == null) {
                    phoneRealNameRegisterView = new PhoneRealNameRegisterView(LoginActivity.this, LoginActivity.this);
                }
                replaceView(phoneRealNameRegisterView);

                break;
            case LoginActivity.OPERATE_ACCOUNT_REAL_NAME_REGISTER:
                if (accountRealNameRegisteView != null) {
                    accountRealNameRegisteView.realNameRegister(this);
                }
                break;
            case LoginActivity.OPERATE_PHONE_REAL_NAME_REGISTER:
                if (phoneRealNameRegisterView != null) {
                    phoneRealNameRegisterView.realNameRegister(this);
                }
                break;
            case LoginActivity.OPERATE_JUMP_REAL_NAME_ADD_REGISTER:
                if (realNameView == null) {
                    realNameView = new RealNameView(this, LoginActivity.this);
                }

                // loginPage records the page the user came from: token login gives 0, phone login
                // 1, account login 2, and any other page falls back to 0.
                if (currentView == tokenLoginView) {
                    realNameView.loginPage = 0;
                } else if (currentView == phoneLoginView) {
                    realNameView.loginPage = 1;
                } else if (currentView == accountLoginView) {
                    realNameView.loginPage = 2;
                } else {
                    realNameView.loginPage = 0;
                }
                // realNameType is set to 1 on each visit, replacing any value left on the cached
                // page.
                realNameView.realNameType = 1;
                replaceView(realNameView);
                break;

            case LoginActivity.OPERATE_JUMP_REAL_NAME_ADD_LOGIN:
                AccountActivity.startAccountActivity(this, 3, 1, "2");
                break;

            case LoginActivity.OPERATE_REAL_NAME_ADD:
                if (realNameView != null) {
                    realNameView.addRealName(this);
                }
                break;
            case LoginActivity.OPERATE_SHOW_LOGIN_NOTICE:
                if (emptyView == null) {
                    emptyView = new BaseStackView(this);
                }
                // The blank page is put on screen first so the notice shows over it.
                replaceView(emptyView);
                emptyView.showLoginNotice(this);
                break;

            case LoginActivity.OPERATE_SHOW_LOGIN_REAL_NAME:
                if (emptyView == null) {
                    emptyView = new BaseStackView(this);
                }
                replaceView(emptyView);
                // The prompt gets this activity as click listener, so its buttons come back to
                // onClick.
                emptyView.showLoginRealName(this, LoginActivity.this);
                break;
            case LoginActivity.OPERATE_SHOW_LOGIN_WX:
                // Tag 24 is accepted but runs no action.
                break;

            case LoginActivity.OPERATE_FORGET_PASSWORD_UPDATE:
                if (passwordForgetUpdateView != null) {
                    passwordForgetUpdateView.updatePwd(this);
                }
                break;
            case LoginActivity.OPERATE_JUMP_ACCOUNT_RELOGIN:
                // Always rebuilds account login, replacing the cached page, unlike
                // OPERATE_JUMP_ACCOUNT_LOGIN.
                accountLoginView = new AccountLoginView(this, LoginActivity.this);
                replaceView(accountLoginView);
                break;
            case LoginActivity.QUICK_LOGIN:
                // Only hides the container; onResume shows it again.
                hideView();
                break;
            case LoginActivity.OPERATE_QUICK_TRY_GAME:       //快速试玩
                if (phoneLoginView != null) {
                    // Quick trial runs through the phone login page and only if it exists.
                    phoneLoginView.quickRegister(this);
                }
                break;
            case LoginActivity.OPERATE_JUMP_TOKEN_LOGIN:
                // Reloads the saved user before building the token page, in the same order as
                // initLoginView, so the page reads the current session.
                GowanService.autoLoadUser(this);
                tokenLoginView = new TokenLoginView(this, LoginActivity.this);
                replaceView(tokenLoginView);
                break;
        }
    }

    //实名制回调

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Success is decided only by requestCode 0 together with non-null data; any other request
        // code, or a result without data, shows the real-name prompt again on the blank page.
        if (requestCode == 0 && data != null) {
            LoggerUtil.d("实名验证成功");
            if (emptyView == null) {
                emptyView = new BaseStackView(this);
            }
            replaceView(emptyView);
            // Reads GowanService.mSession.loginJson, so a session must exist here or this line
            // throws.
            emptyView.notifyLoginSuccess2(this, GowanService.mSession.loginJson, this);
        } else {
            LoggerUtil.d("实名验证失败");
            if (emptyView == null) {
                emptyView = new BaseStackView(this);
            }
            replaceView(emptyView);
            emptyView.showLoginRealName(this, LoginActivity.this);
        }
    }


    /**
     * Keeps one visit counter per page type under key "log2_" plus the type; for example page type
     * 5 with a stored 3 becomes 4 under "log2_5". Types in use are 1, 2, 4, 5, 6 and 7.
     */
    private void recordLog(Context mContext, int page_type) {
        int log = SpUtils.getIntValue(mContext, "log2_" + page_type);
        SpUtils.setIntValue(mContext, "log2_" + page_type, ++log);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * super is not called, so Back never closes this activity; on the auto login page it only
     * cancels that page's task, and on any other page it does nothing.
     */
    @Override
    public void onBackPressed() {

        if (currentView != null && autoLoginView != null && currentView == autoLoginView) {
            autoLoginView.cancelTask();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
