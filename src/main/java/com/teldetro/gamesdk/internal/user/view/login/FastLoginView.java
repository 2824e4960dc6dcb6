/*
 * Presents a saved account for one-tap login. The list constructor picks the last-logged account
 * through LoginInfoUtils and fills both the shown name and an Access holding its credentials.
 * Tapping the account row opens a dropdown for switching or deleting saved accounts, which
 * rebuilds that same Access. The login button may run a verification step, then hands the Access
 * to FastLoginViewModel under a loading dialog. The view model answers through onLogin, which
 * stores auto-login flags and starts the float view service, or through showLoginErrorHandle,
 * which reuses the current Access; the remaining buttons post LoginEvents on EventBus for the host
 * to switch screens.
 */
package com.teldetro.gamesdk.internal.user.view.login;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldetro.gamesdk.event.LoginEvent;
import com.teldetro.gamesdk.internal.user.LoginErrorHandleDialog;
import com.teldetro.gamesdk.internal.user.NofLoginControl;
import com.teldetro.gamesdk.internal.user.VerificationCodeManager;
import com.teldetro.gamesdk.internal.user.model.login.FastLoginViewModel;
import com.teldetro.gamesdk.model.vo.Access;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.net.model.LoginInfoBean;
import com.teldetro.gamesdk.popwindows.AccountPopupWindow;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.ShLogUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.utils.UserGuidanceUtils;
import com.teldetro.gamesdk.widget.LoadingDialog;
import com.teldetro.gamesdk.widget.percent.PercentRelativeLayout;
import de.greenrobot.event.EventBus;

import java.util.List;

public class FastLoginView extends LoginFrameLayout implements View.OnClickListener {
    private View mView;
    private RelativeLayout mRelativeLayoutAcceptAgreement;
    private ImageView accountChooseImg;

    private TextView moreLoginChooseTv;
    private Button loginBtn;
    private PercentRelativeLayout accountLinearLayoutV1;
    private TextView selectedNameTv;
    private FastLoginViewModel fastLoginViewModel;
    private Activity mActivity;
    private CheckBox userAgreeCb;
    private TextView mTextViewAgreementText;
    /**
     * Only the list constructor sets this. The same reference goes to AccountPopupWindow, and
     * onDelItem reads its size and first entry after each deletion.
     */
    private List<LoginInfo> mList;
    AccountPopupWindow accountPopupWindow;
    private TextView mTextViewLastLoginTip;
    /**
     * Rebuilt by every setCurrentShowAccount call and read by login and showLoginErrorHandle. It
     * stays null when no list was given, and then the login button only logs a warning.
     */
    private Access access;//当前界面登录
    /**
     * Set once in initView. setCurrentShowAccount compares the picked name against it to decide
     * whether the last-login tip is shown.
     */
    private String mLastLoginAccount;//上次登录账号

    public FastLoginView(Activity mActivity) {
        super(mActivity);
        initView(mActivity);
    }

    public FastLoginView(Activity mActivity, List<LoginInfo> mList) {
        // mList must be assigned before initView runs, because initView reads it to preselect an
        // account; the other constructors leave it null, so nothing is preselected.
        super(mActivity);
        this.mList = mList;
        initView(mActivity);

    }

    public FastLoginView(Activity mActivity, AttributeSet attrs) {
        super(mActivity, attrs);
        initView(mActivity);
    }

    public FastLoginView(Activity mActivity, AttributeSet attrs, int defStyleAttr) {
        super(mActivity, attrs, defStyleAttr);
        initView(mActivity);
    }

    public FastLoginView(Activity mActivity, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(mActivity, attrs, defStyleAttr, defStyleRes);
        initView(mActivity);
    }

    /**
     * Proceeds only once an account has been picked. When the cached init config has passport
     * check set to 1, login waits for VerificationCodeManager to report success; a failed check
     * does nothing, so no loading dialog appears.
     */
    private void initVerification() {
        if (access != null) {
            if (isNeedVerification(getContext())) {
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
        } else {
            ShLogUtils.w("account info is null");
        }
    }


    private void login() {
        // The dialog cannot be cancelled by the user. It is closed by LoginFrameLayout.onLogin,
        // onFail or onFailShowOnUi, or by showLoginErrorHandle.
        LoadingDialog.showDialogForLoading(getActivityReference(), "登陆中...", false);
        fastLoginViewModel.login(access);
    }


    /**
     * Each call replaces access with a new object instead of editing it, so the shown name and the
     * credentials sent to login always come from the same pick. l must not be null, since equals
     * is called on it.
     */
    private void setCurrentShowAccount(String l, String p) {
        selectedNameTv.setText(l);
        access = new Access();
        access.setUserName(l);
        access.setPassword(p);
        if (l.equals(mLastLoginAccount)) {
            mTextViewLastLoginTip.setVisibility(View.VISIBLE);
        } else {
            mTextViewLastLoginTip.setVisibility(View.GONE);

        }
    }


    protected void clickLoginMore() {
        ShLogUtils.i(accountLinearLayoutV1.getWidth() + "," + (int) (accountLinearLayoutV1.getHeight() * 3.5));
        // The popup takes the row's width and 2.5 times its height and is anchored below the row;
        // for example, a 400x80 row gives a 400x200 popup. It is also passed the name currently
        // shown.
        accountPopupWindow = new AccountPopupWindow(getContext(), mList, new AccountPopupWindow.AccountPopupWindowCallback() {
            @Override
            public void onSelected(String l, String p) {
                ShLogUtils.i(l);
                // The popup is closed before the selection is applied, so the new name appears
                // once the dropdown is gone.
                accountPopupWindow.dismiss();
                setCurrentShowAccount(l, p);
            }

            @Override
            public void onDelItem(String l) {
                // With no saved account left there is nothing to show, so the popup closes and a
                // LoginEvent with code 21 is posted for the host to handle.
                if (mList.size() == 0) {//当全部删除完毕，清栈重新打开
                    accountPopupWindow.dismiss();
                    LoginEvent loginEvent2 = new LoginEvent("clear stack to reopen", 21);
                    EventBus.getDefault().post(loginEvent2);
                } else {
                    // Only deleting the account currently shown moves the selection, to the first
                    // remaining entry; deleting any other account leaves it as it is. The shown
                    // text is trimmed before the comparison.
                    if (l.equals(selectedNameTv.getText().toString().trim())) {
                        LoginInfo info = mList.get(0);
                        setCurrentShowAccount(info.getU(), info.getP());
                    }
                }
            }
        }, selectedNameTv.getText().toString(), accountLinearLayoutV1.getWidth(), (int) (accountLinearLayoutV1.getHeight() * 2.5));
        accountPopupWindow.showAsDropDown(accountLinearLayoutV1);

    }

    public void initView(Context context) {
        // The context must be an Activity; the cast throws ClassCastException otherwise.
        mActivity = (Activity) context;
        // Layout and view ids are resolved by name at runtime through ShUtils.addRInfo, and this
        // view is passed as root, so the inflated content is attached to it directly.
        mView = inflate(context, ShUtils.addRInfo(context.getApplicationContext(), "layout", "nof_view_account_fast_login"), FastLoginView.this);
        accountChooseImg = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_fast_login_more"));
        loginBtn = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_fast_login_btn"));
        moreLoginChooseTv = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_fast_login_tv_more_choose"));
        accountLinearLayoutV1 = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_fast_login_ll_v1"));
        selectedNameTv = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_fast_login_tv_selected"));
        mTextViewLastLoginTip = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_tv_last_login_tip"));
        mRelativeLayoutAcceptAgreement = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_rl_accept_agreement"));

        loginBtn.setOnClickListener(this);
        moreLoginChooseTv.setOnClickListener(this);
        accountLinearLayoutV1.setOnClickListener(this);
        mRelativeLayoutAcceptAgreement.setOnClickListener(this);
        userAgreeCb = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_cb_accept_agreement"));
        mTextViewAgreementText = mView.findViewById(ShUtils.addRInfo(context.getApplicationContext(), "id", "tanwan_tv_agreement_text"));
        UserGuidanceUtils.handlerAgreementOnUserGuidance(getContext(), mTextViewAgreementText);
        fastLoginViewModel = new FastLoginViewModel(this);
        // The last-login account is recorded before setCurrentShowAccount runs, so the tip is
        // visible for the initial pick.
        if (mList != null) {
            LoginInfo info = LoginInfoUtils.getLastLoginInfo(context, mList);
            mLastLoginAccount = info.getU();
            setCurrentShowAccount(info.getU(), info.getP());

        }

    }


    @Override
    public void onClick(View view) {
        // Views are matched by identity against the stored references, so each branch relies on
        // initView having assigned that field.
        if (view == accountLinearLayoutV1 || view == accountChooseImg) {
            clickLoginMore();
        } else if (view == loginBtn) {
            initVerification();
        } else if (view == moreLoginChooseTv) {
            LoginEvent loginEvent1 = new LoginEvent("phone login", 11);
            EventBus.getDefault().post(loginEvent1);
        } else if (view == mRelativeLayoutAcceptAgreement) {

            // Tapping anywhere on the agreement row flips the checkbox, not only the box itself.
            userAgreeCb.setChecked(!userAgreeCb.isChecked());

        }
    }

    @Override
    public void onLogin(LoginInfoBean loginInfoBean) {
        // The base call runs first: it closes the loading dialog, saves the credentials and stores
        // the session before the flags below are written.
        super.onLogin(loginInfoBean);
        // The Activity is held weakly and may already be gone; in that case the flags and the
        // float view service are skipped, while the base work has already happened.
        if (getActivityReference() != null) {
            NofUtils.put(getActivityReference(), "isautologin", true);
            NofUtils.put(getActivityReference(), "savepsd", true);

            NofLoginControl.getInstance().startFloatViewService(getActivityReference(),
                    loginInfoBean.getData().getUname(),
                    loginInfoBean.getData().getPwd(),
                    true,
                    "1",
                    loginInfoBean.getData().getCancelResetLogin(),             //账号注销标志位
                    loginInfoBean.getData().getCancelResetMsg(),         //账号注销提示信息
                    loginInfoBean.getData().isFcm());          //账号防沉迷标志位
        }
    }

    /**
     * Closes the loading dialog, then passes the user name and password of the current access to
     * the error dialog. It depends on access having been set by the login that produced this
     * error.
     */
    public void showLoginErrorHandle(LoginInfoBean.Data.Dialog dialog) {
        LoadingDialog.cancelDialogForLoading();
        LoginErrorHandleDialog dialogFragment = new LoginErrorHandleDialog();
        dialogFragment.setData(access.getUserName(), access.getPassword(), dialog);
        dialogFragment.show(getActivityReference(), "LoginErrorHandleDialog");
    }


}
