/*
 * Hosts the SDK login flow in one dialog, swapping login, registration and password-reset views
 * inside a single container. initView reads the cached init config to set the one-tap login and
 * customer-service values, registers on EventBus, and hands the stored account names to the view
 * model. filterAccountSuccess then shows the first screen: fast login when matching accounts
 * exist, otherwise the phone login path. After that, LoginEvent codes arriving through
 * onEventMainThread drive changeView, which pushes views onto viewStack, while back pops them.
 * onDestroyView unregisters and nulls viewStack, and the one-login callbacks check for that null
 * before touching the UI.
 */
package com.teldetro.gamesdk.internal.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.teldetro.gamesdk.activity.NofCommonWebActivity;
import com.teldetro.gamesdk.base.AbsDialogFragmentViewController;
import com.teldetro.gamesdk.event.LoginEvent;
import com.teldetro.gamesdk.internal.user.model.login.LoginDialogViewModel;
import com.teldetro.gamesdk.internal.user.stack.ViewStack;
import com.teldetro.gamesdk.internal.user.stack.ViewStackWrap;
import com.teldetro.gamesdk.internal.user.view.login.AccountLoginView;
import com.teldetro.gamesdk.internal.user.view.login.FastLoginView;
import com.teldetro.gamesdk.internal.user.view.login.PhoneLoginCodeView;
import com.teldetro.gamesdk.internal.user.view.login.PhoneLoginView;
import com.teldetro.gamesdk.internal.user.view.login.PhoneOnceLoginView;
import com.teldetro.gamesdk.internal.user.view.login.RegisterView;
import com.teldetro.gamesdk.internal.user.view.password.ForgetPasswordServiceTipsView;
import com.teldetro.gamesdk.internal.user.view.password.ResetPasswordAccountVerifyView;
import com.teldetro.gamesdk.internal.user.view.password.ResetPasswordPhoneVerifyView;
import com.teldetro.gamesdk.internal.user.view.password.ResetPasswordView;
import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.net.model.InitBean;
import com.teldetro.gamesdk.net.model.LoginInfo;
import com.teldetro.gamesdk.net.service.BaseService;
import com.teldetro.gamesdk.onelogin.OneLoginManager;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.utils.JsonUtils;
import com.teldetro.gamesdk.utils.LogUtil;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.ShHttpUtils;
import com.teldetro.gamesdk.utils.ShLogUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.utils.TittleBarUtils;
import com.teldetro.gamesdk.widget.LoadingDialog;
import com.teldetro.sdk.NofSDK;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginDialog extends AbsDialogFragmentViewController<LoginDialogViewModel> implements View.OnClickListener {
    private final String CDEOLOGIN = "手机登录";
    private String logindata;
    /**
     * Becomes true only when the init config's UI reg-hidden flag equals 1; 0 or a missing config
     * leave it false.
     */
    private boolean regHidden = false;
    private LinearLayout mBaseChildView;
    private ImageView mBack;
    private ImageView mImageViewRightMenuButton;
    private TittleBarUtils tittleBarUtils;
    //动画栈
    ViewStack viewStack;
    private RelativeLayout mRelativeLayoutLoginView;//切换账号进行过滤账号时显示
    private ProgressBar mProgressBarLoading;//切换账号进行过滤账号时显示

    /**
     * Requires both onceLoginStatus == 1 in the init config and a non-empty NOF_ONELOGIN_APPID
     * manifest meta-data value; otherwise phoneLoginSelector goes straight to the phone login
     * view.
     */
    private boolean mIsOneLogin = false;//是否支持一键登录
    private int mShowType = -1;
    /**
     * Customer-service page from the init config, opened by the right menu button; stays null if
     * the config is absent or malformed.
     */
    private String mServiceUrl;

    /**
     * Replaced wholesale in filterAccountSuccess and passed to FastLoginView and AccountLoginView;
     * showView also checks whether it is empty when redisplaying the phone login view.
     */
    private List<LoginInfo> mCurrentGameLoginInfoList = new ArrayList<LoginInfo>();

    @Override
    public String getLayoutId() {
        return "nof_dialog_login";
    }


    @Override
    public void initView(View root) {
        // getDialog() can be null when the fragment is not shown as a dialog, so window setup is
        // skipped in that case. The animation style is applied only when the lookup returns a
        // positive id, and any exception is swallowed so init continues.
        if (getDialog() != null) {

            try {
                getDialog().setCanceledOnTouchOutside(false);
                int res = ShUtils.addRInfo("style", "nof_one_login_dialog_anim");
                if (res > 0) {
                    Window window = getDialog().getWindow();
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    wlp.windowAnimations = res;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Must pair with the unregister in onDestroyView; without it, no LoginEvent reaches
        // changeView.
        EventBus.getDefault().register(this);
        mRelativeLayoutLoginView = root.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_rl_login_view"));
        mProgressBarLoading = root.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_pb_loading"));

        tittleBarUtils = new TittleBarUtils(root.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_fl_titlebar")));
        mBaseChildView = root.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_linearlayout_logincontrol"));

        mBack = root.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_include_tittle_bar_img_back"));

        mImageViewRightMenuButton = root.findViewById(ShUtils.addRInfo(getActivity(), "id", "tanwan_include_tittle_bar_img_meun"));
        mBack.setOnClickListener(this);
        mImageViewRightMenuButton.setOnClickListener(this);
        mImageViewRightMenuButton.setImageResource(ShUtils.addRInfo(getActivity(), "mipmap", "nof_ic_server"));

        viewStack = new ViewStack(15);

        // An empty stored string skips parsing. The getter chain throws if any config section is
        // missing, and the catch then leaves regHidden and mIsOneLogin false.
        logindata = (String) NofUtils.get(getActivity(), "INITLOGINDATA", "");
        try {
            if (!TextUtils.isEmpty(logindata)) { //空判断
                InitBean clientLogin = (InitBean) JsonUtils.fromJson(logindata, InitBean.class);
                if (clientLogin != null) {
                    if (clientLogin.getData().getUiConfig().getRegHidden() == 1) {//注册是否隐藏 0-显示 1-隐藏
                        regHidden = true;
                    }
                    if (clientLogin.getData().getUiConfig().getOnceLoginData().getOnceLoginStatus() == 1//一键登录
                            && NofSDK.getInstance().getMetaData() != null && !TextUtils.isEmpty(NofSDK.getInstance().getMetaData().getString("NOF_ONELOGIN_APPID"))) {
                        mIsOneLogin = true;
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        ShLogUtils.w("xieyi = " + BaseService.XIEYIHTML);
        // Only a true flag is written, so a false value never clears a previously stored true.
        boolean isAutoLogin = ShHttpUtils.getBooleanFromMateData(getActivity(), "NOF_CHECK_AUTO_LOGIN");
        if (isAutoLogin) {
            NofUtils.put(getActivity(), "isautologin", true);
        }
        // Starts account filtering while the progress bar is shown; filterAccountSuccess later
        // swaps it for the login view.
        filterCurrentPackageAccount();

        try {
            // Re-reads the same preference in its own try, so a failure while reading the UI flags
            // above still lets the service URL load.
            String initData = (String) NofUtils.get(getActivity(), "INITLOGINDATA", "");
            LogUtil.e("init json = " + initData);
            InitBean clientLogin = (InitBean) JsonUtils.fromJson(initData, InitBean.class);
            if (clientLogin != null) {
                mServiceUrl = clientLogin.getData().getCustomer().getOnkf();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void initAgreement(Activity activity) {
    }


    /**
     * Puts the view at index 0 of the cleared container and pushes it keyed by its simple class
     * name, so tryMultiplex and findIndex can later locate it by that name.
     */
    private void addView(View view) {
        mBaseChildView.removeAllViews();
        mBaseChildView.addView(view, 0, getChildViewParams());
        String key = view.getClass().getSimpleName();
        ViewStack.Element element = new ViewStack.Element(key, view);
        element.setName(view.getClass().getSimpleName());
        viewStack.push(element);
        tittleBarUtils.backEnable(viewStack.len() > 0);
    }

    /**
     * Pops the current screen and redisplays the new top through showView without pushing it
     * again. If the stack was already empty, or becomes empty after the pop, nothing is redrawn
     * and the container keeps the old view.
     */
    private void back() {
        synchronized (lock) {
            if (!viewStack.isEmpty()) {
                viewStack.pop();
            } else {
                return;
            }
            if (!viewStack.isEmpty()) {

                ViewStack.Element element = viewStack.peek();
                showView(((View) element.getT()), element.getName());
                if (viewStack.len() <= 0) {
                    tittleBarUtils.backEnable(false);
                }

            } else {
                return;
            }
        }
    }

    /**
     * Initialized at construction with the other field initializers, so it exists before back()
     * first synchronizes on it despite being declared below it.
     */
    final Object lock = new Object();


    /**
     * Redisplays a view already on the stack, used by back, and resets the title bar to its image
     * mode.
     */
    private void showView(View view, String name) {
        tittleBarUtils.imageEnable(true).tittleEnable(false);
        mBaseChildView.removeAllViews();

        // For the phone login view, nothing extra happens when saved accounts exist or the stack
        // length is not positive. Otherwise, for example with an empty account list and a stack
        // length of 2, resetIndex(-1) runs and the view is pushed again under its class name.
        if (view instanceof PhoneLoginView) {
            if (mCurrentGameLoginInfoList != null && mCurrentGameLoginInfoList.size() != 0 || viewStack.len() <= 0)
                ;
            else {
                viewStack.resetIndex(-1);
                String key = view.getClass().getSimpleName();
                ViewStack.Element element = new ViewStack.Element(key, view);
                element.setName(view.getClass().getSimpleName());
                viewStack.push(element);
            }
        }

        mBaseChildView.addView(view, getChildViewParams());

        // The customer-service button appears only on the account and phone login screens.
        if (!name.equals(AccountLoginView.class.getSimpleName())
                && !name.equals(PhoneLoginView.class.getSimpleName())) {
            mImageViewRightMenuButton.setVisibility(View.GONE);
        } else {
            mImageViewRightMenuButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Maps event codes to screens: 1 dismisses, 2 toasts and shows phone login, 11 picks the phone
     * login method, 12 shows account login, 13 shows register, and 15 shows code entry with a
     * title. Codes 16–18 run the reset-password steps, 19 goes back, 20 shows the service tip, and
     * 21 resets the stack then picks the phone method. Unknown codes are only logged.
     */
    private void changeView(LoginEvent event) {

        ShLogUtils.i(event.getMsg() + "," + event.getCode());
        if (event.getCode() == 1) {
            dismiss();
        } else if (event.getCode() == 2) {
            ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
            showPhoneLoginView();
        } else if (event.getCode() == 11) {
            phoneLoginSelector();
        } else if (event.getCode() == 15) {//手机验证码登录

            showPhoneCodeView(event.getMsg());
            tittleBarUtils.imageEnable(false).tittleEnable(true).tittle("请填写手机短信验证码");
        } else if (event.getCode() == 12) {
            showAccountLoginView();
        } else if (event.getCode() == 13) {
            showRegisterQuickView();
        } else if (event.getCode() == 16) {
            showResetPwdAccountVerifyView(event.getMsg());
        } else if (event.getCode() == 17) {
            try {

                // Code 17 expects JSON with account and phone. optString yields an empty string
                // for a missing key, and malformed JSON is caught so no view is shown.
                JSONObject jsonObject = new JSONObject(event.getMsg());

                showResetPwdPhoneVerifyView(jsonObject.optString("account"), jsonObject.optString("phone"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (event.getCode() == 18) {
            // The container is cleared before showResetPwdView, so an empty session leaves the
            // dialog body blank because that method returns early.
            mBaseChildView.removeAllViews();
            showResetPwdView(event.getMsg());
        } else if (event.getCode() == 19) {
            back();
        } else if (event.getCode() == 20) {
            showResetPasswordServiceTipView();
        } else if (event.getCode() == 21) {
            viewStack.resetIndex(-1);
            phoneLoginSelector();
        } else {
            ShLogUtils.i(event.getMsg() + "," + event.getCode());
        }

        // Runs after every code and overrides the visibility set by showView: the menu stays
        // visible only for codes 11 and 12.
        if (event.getCode() == 12 || event.getCode() == 11) {
            mImageViewRightMenuButton.setVisibility(View.VISIBLE);

        } else {
            mImageViewRightMenuButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        LogReportUtils.getDefault().onIntervalReport("40");
    }

    private void showFastLoginView() {
        FastLoginView fastLoginView = new FastLoginView(mContext, mCurrentGameLoginInfoList);
        addView(fastLoginView);
    }

    private void showRegisterQuickView() {
        RegisterView registerView = new RegisterView(mContext);
        addViewInflateFinishReport(registerView, "20");
        addView(registerView);
    }

    private void showAccountLoginView() {

        // Reuses an AccountLoginView already on the stack, taking it out through tryMultiplex so
        // addView pushes it on top; otherwise builds a new one with the current account list.
        ViewStack.Element<FrameLayout> multiplexingItem = tryMultiplex(viewStack, AccountLoginView.class.getSimpleName());
        AccountLoginView accountLoginView = null;
        if (multiplexingItem != null) {
            accountLoginView = (AccountLoginView) multiplexingItem.getT();
        } else {
            accountLoginView = new AccountLoginView(mContext, mCurrentGameLoginInfoList);
        }
        addViewInflateFinishReport(accountLoginView, "30");
        addView(accountLoginView);
    }

    private void showOneLoginView() {//显示一键登录页面
        addView(new PhoneOnceLoginView(mContext, viewStack.len() > -1));
    }

    private void showPhoneLoginView() {//显示手机系统登录页面
        LogReportUtils.getDefault().onIntervalReport("70");
        ViewStack.Element<FrameLayout> multiplexingItem = tryMultiplex(viewStack, PhoneLoginView.class.getSimpleName());
        PhoneLoginView phoneLoginView = null;
        if (multiplexingItem != null) {
            phoneLoginView = (PhoneLoginView) multiplexingItem.getT();
        } else {
            phoneLoginView = new PhoneLoginView(mContext);
        }
        addView(phoneLoginView);
    }

    private void showPhoneCodeView(String phone) {
        PhoneLoginCodeView phoneLoginCodeView = new PhoneLoginCodeView(mContext, phone);
        addView(phoneLoginCodeView);
    }

    private void showResetPasswordServiceTipView() {
        addView(new ForgetPasswordServiceTipsView(mContext));
        // Swaps the title bar into a titled mode with only a close button. The close handler
        // restores the normal bar before calling back(), which redisplays the previous screen.
        tittleBarUtils.closeEnable(true).backEnable(false).imageEnable(false).tittleEnable(true)
                .tittle("温馨提示")
                .closeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tittleBarUtils.closeEnable(false).backEnable(true).imageEnable(true).tittleEnable(false);
                        back();
                    }
                });
    }

    private void showResetPwdAccountVerifyView(String account) {
        addView(new ResetPasswordAccountVerifyView(mContext, account));
    }

    private void showResetPwdPhoneVerifyView(String account, String phone) {
        addView(new ResetPasswordPhoneVerifyView(mContext, account, phone));
    }

    private void showResetPwdView(String session) {
        // A null or empty session shows nothing.
        if (TextUtils.isEmpty(session)) return;
        addView(new ResetPasswordView(mContext, session));
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel: 10dp at density 2.75 gives 27.5 +
     * 0.5 = 28.
     */
    public int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Clears the child views, unregisters from the bus and detaches the one-login listener.
     * Nulling viewStack lets any callback still in flight detect the destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            if (mBaseChildView != null) {
                mBaseChildView.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e("TwLoginDialog onDestroyView:" + e.getMessage());
        }
        EventBus.getDefault().unregister(this);
        OneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(null);
        viewStack = null;//清空堆栈
    }


    /**
     * EventBus calls methods with this name on the main thread, so changeView can touch views
     * directly.
     */
    public void onEventMainThread(LoginEvent event) {
        changeView(event);
    }


    /**
     * Finds the element by class-name key, repositions the stack at that index with resetIndex and
     * pops it. When findIndex returns -1, it returns null and the caller builds a fresh view.
     */
    private ViewStack.Element<FrameLayout> tryMultiplex(ViewStack cache, String key) {
        ViewStack.Element<FrameLayout> element = null;
        int index = ViewStackWrap.findIndex(cache, key);
        if (index != -1) {
            cache.resetIndex(index);
            element = cache.pop();
        }
        return element;
    }

    @Override
    public void onClick(View v) {

        if (v == mBack) {
            back();
        } else if (v == mImageViewRightMenuButton) {
            // mServiceUrl may still be null if the init config lacked customer data; it is passed
            // as the "url" extra regardless.
            Intent intent = new Intent(getActivity(), NofCommonWebActivity.class);
            intent.putExtra("url", mServiceUrl);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    }

    @Override
    protected LoginDialogViewModel provide() {
        return new LoginDialogViewModel(this);
    }

    /**
     * A new params object per call: full width, height wrapping the child's content.
     */
    private LinearLayout.LayoutParams getChildViewParams() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        return layoutParams;
    }


    public void setShowType(int type) {
        this.mShowType = type;
    }

    /**
     * 获取过滤后的账号
     *
     * @param loginInfos
     */
    public void filterAccountSuccess(List<LoginInfo> loginInfos) {
        mProgressBarLoading.setVisibility(View.GONE);
        mRelativeLayoutLoginView.setVisibility(View.VISIBLE);
        mCurrentGameLoginInfoList = new ArrayList<>();
        List<LoginInfo> removeLoginInnerList = LoginInfoUtils.getInnerLoginInfo(getActivity().getApplication());
        for (int i = removeLoginInnerList.size() - 1; i > -1; i--) {
            if (!mCurrentGameLoginInfoList.contains(removeLoginInnerList.get(i))) {
                mCurrentGameLoginInfoList.add(removeLoginInnerList.get(i));
            }
        }
        if (loginInfos != null) {
            List<LoginInfo> removeLoginList = LoginInfoUtils.getLoginInfoFormSDCard(getActivity().getApplication());
            for (int i = removeLoginList.size() - 1; i > -1; i--) {
                if (!mCurrentGameLoginInfoList.contains(removeLoginList.get(i)) && loginInfos.contains(removeLoginList.get(i))) {
                    if (!TextUtils.isEmpty(removeLoginList.get(i).getP())
                    ) {
                        mCurrentGameLoginInfoList.add(removeLoginList.get(i));
                    }
                }
            }
        }

        // Any remaining account leads to fast login; an empty list falls through to phone login
        // selection.
        if (mCurrentGameLoginInfoList.size() > 0) {
            showFastLoginView();
        } else {
            phoneLoginSelector();
        }
    }

    /**
     * Used only when one-tap login is enabled and no PhoneOnceLoginView is already on the stack.
     * If a token was pre-fetched, it shows the one-tap view at once; otherwise it shows a loading
     * dialog, requests a token, and lets the listener choose. A repeat request with the view
     * already stacked, or one-tap being disabled, goes to phone login.
     */
    private void phoneLoginSelector() {
        if (mIsOneLogin) {//一键登录开启
            if (ViewStackWrap.findIndex(viewStack, PhoneOnceLoginView.class.getSimpleName()) == -1) {

                OneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(new NofOneLoginListenerImpl() {
                    @Override
                    public void onPreGetTokenSuccess(String accessToken, boolean isSuccess) {
                        super.onPreGetTokenSuccess(accessToken, isSuccess);
                        // A null stack means onDestroyView already ran, so only the loading dialog
                        // is closed.
                        if (viewStack == null) {
                            LoadingDialog.cancelDialogForLoading();
                            return;
                        }
                        showOneLoginView();
                        LoadingDialog.cancelDialogForLoading();
                    }

                    @Override
                    public void onPreGetTokenFail(int code, String message) {
                        // Token failure falls back to the SMS phone login view.
                        super.onPreGetTokenFail(code, message);
                        if (viewStack == null) {
                            LoadingDialog.cancelDialogForLoading();
                            return;
                        }
                        showPhoneLoginView();
                        LoadingDialog.cancelDialogForLoading();
                    }
                });
                if (OneLoginManager.getInstance().getHelper().isPreGetTokenSuccess()) {
                    showOneLoginView();
                } else {
                    LoadingDialog.showDialogForLoading(getActivity());
                    OneLoginManager.getInstance().getHelper().preGetToken();
                }
            } else {
                showPhoneLoginView();
            }

        } else {
            //使用其他方式登录
            showPhoneLoginView();
        }
    }

    /**
     * Sends each stored SD-card account name with an always-empty pwd as a JSON array string. A
     * JSON exception is swallowed and no filter request is made.
     */
    private void filterCurrentPackageAccount() {
        List<LoginInfo> removeLoginList = LoginInfoUtils.getLoginInfoFormSDCard(getActivity().getApplication());
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < removeLoginList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uname", removeLoginList.get(i).getU());
                jsonObject.put("pwd", "");
                jsonArray.put(jsonObject);
            }
            String accountList = jsonArray.toString();
            viewModel.filterAccountList(accountList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
