/*
 * Login dialog that puts exactly one child login view (phone, account or quick register) into a
 * container and swaps it when the user taps the buttons above it. initView reads the cached init
 * JSON to set whether registration is hidden and whether operator one-tap login is on. It then
 * calls filterCurrentPackageAccount, which posts the locally cached account names to
 * searchUserByGame. Both callbacks merge the accounts the server returns with the package and
 * inner caches, remove duplicates and call showLoginView. The fragment is registered with EventBus
 * from initView until onDestroyView, so a LoginEvent can close it or force the phone view.
 */
package com.teldetro.gamesdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldetro.game.sdk.ShConstants;
import com.teldetro.gamesdk.NofVersion;
import com.teldetro.gamesdk.base.dialog.BaseDialogFragment;
import com.teldetro.gamesdk.event.LoginEvent;
import com.teldetro.gamesdk.login.NofLoginByAccountView;
import com.teldetro.gamesdk.login.NofLoginByPhoneNunView;
import com.teldetro.gamesdk.login.NofRegisterQuickView;
import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.net.http.CommomCallBack;
import com.teldetro.gamesdk.net.http.NofHttpRequest;
import com.teldetro.gamesdk.net.http.NofHttpUtils;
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
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.widget.LoadingDialog;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @decripe 类说明：登录对话框
 */
public class NofLoginDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Container for the current child login view; every switch clears it first, so it holds at
     * most one child.
     */
    private LinearLayout mBaseChildView;

    private TextView mPhoneLogin;

    private TextView mAccountLogin;

    private TextView mQuickRegister;

    /**
     * Label written back onto the phone button whenever the phone or account view is shown.
     */
    private final String CDEOLOGIN = "手机登录";

    private TextView tanwan_tv_version_code;

    /**
     * Raw JSON cached under INITLOGINDATA; initView parses it into InitBean to set regHidden and
     * mIsOneLogin.
     */
    private String logindata;
    /**
     * Set when uiConfig regHidden is 1; it hides the quick register button and makes showLoginView
     * default to the account view.
     */
    private boolean regHidden = false;

    //是否开启一键登录功能
    private boolean mIsOneLogin = false;

    //-1显示判断规则，1显示手机登录，2显示账号登录，3显示注册界面
    private int mShowType = -1;

    @Override
    public String getLayoutId() {
        // Layout is given by resource name rather than by R id.
        return "nof_login_child";
    }

    @Override
    public void initView(View view) {

        if (getDialog() != null) {
            try {
                // 让用户不可以通过点击外部关闭此对话框
                getDialog().setCanceledOnTouchOutside(false);
                //设置弹出动画
                int onceDialogId = ShUtils.addRInfo("style", "nof_one_login_dialog_anim");
                // addRInfo returns 0 or less when it finds no such style, and then the window
                // keeps its default animation.
                if (onceDialogId > 0) {
                    getDialog().getWindow().getAttributes().windowAnimations = onceDialogId;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Registration here is matched by unregister in onDestroyView; onEventMainThread receives
        // LoginEvent only while registered.
        EventBus.getDefault().register(this);

        mBaseChildView = view.findViewById(ShUtils.addRInfo("id", "tanwan_linearlayout_logincontrol"));
        mPhoneLogin = view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_phonelogin"));
        mAccountLogin = view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_alreadyaccount"));
        mQuickRegister = view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_registeraccount"));
        tanwan_tv_version_code = view.findViewById(ShUtils.addRInfo("id", "tanwan_tv_version_code"));
        // The version view is optional in the layout, but the three buttons below are used without
        // null checks, so the layout must contain them.
        if (tanwan_tv_version_code != null) {
            tanwan_tv_version_code.setText("v" + NofVersion.getVersionCode());
        }

        // An empty default means no cached init data, so both flags stay false.
        logindata = (String) NofUtils.get(getActivity(), "INITLOGINDATA", "");
        try {
            if (!TextUtils.isEmpty(logindata)) {
                InitBean logindt = (InitBean) JsonUtils.fromJson(logindata, InitBean.class);
                // A missing nested object throws and is caught below, keeping any flag already
                // set; e.g. regHidden 1 with no onceLoginData gives regHidden true and mIsOneLogin
                // false.
                if (logindt != null && logindt.getData().getUiConfig().getRegHidden() == 1) {
                    regHidden = true;
                }
                if (logindt != null && logindt.getData().getUiConfig().getOnceLoginData().getOnceLoginStatus()==1){
                        mIsOneLogin = true;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (regHidden) {
            mQuickRegister.setVisibility(View.GONE);
        } else {
            mQuickRegister.setVisibility(View.VISIBLE);
        }

        mPhoneLogin.setOnClickListener(this);
        mAccountLogin.setOnClickListener(this);
        mQuickRegister.setOnClickListener(this);

        LogUtil.e("xieyi = " + BaseService.XIEYIHTML);

        // Only ever writes true, so a previously stored isautologin value is not cleared when the
        // metadata flag is absent.
        if (ShHttpUtils.getBooleanFromMateData(getActivity(), "NOF_CHECK_AUTO_LOGIN")) {
            NofUtils.put(getActivity(), "isautologin", true);
        }

        // Runs after the views are bound because both request callbacks end in showLoginView,
        // which uses mBaseChildView and mPhoneLogin.
        filterCurrentPackageAccount();

    }


    /**
     * 当前游戏可显示的登录账号集合，传给 NofLoginByAccountView
     */
    private List<LoginInfo> mCurrentGameLoginInfoList = new ArrayList<>();

    /**
     * 用本地缓存账号请求 searchUserByGame（参数 userList，json格式），
     * 按接口返回的账号筛选并匹配本地密码，再合并包内与游戏缓存账号后去重显示
     */
    private void filterCurrentPackageAccount() {

        // Source list for the request; only names are sent (pwd is blank), and passwords are
        // matched back from this same list on success.
        List<LoginInfo> loginInfoList = LoginInfoUtils.getLoginInfoFormSDCard(getActivity().getApplication());
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < loginInfoList.size(); i++) {
                JSONObject object = new JSONObject();
                object.put("uname", loginInfoList.get(i).getU());
                object.put("pwd", "");
                jsonArray.put(object);
            }

            String accountJson = jsonArray.toString();
            // Both callbacks cancel this loading dialog before doing anything else.
            LoadingDialog.showDialogForLoading(getActivity(), "检查账号...", true);
            NofHttpUtils.getInstance().postBASE_URL().addDo("searchUserByGame").addParams("userList", accountJson).build().execute(new CommomCallBack() {
                @Override
                public void onFailure(int code, String msg) {
                    LoadingDialog.cancelDialogForLoading();
                    // The fragment may have been detached while the request ran; returning then
                    // skips building any view.
                    if (getActivity() == null) {
                        return;
                    }
                    // On failure there is no server filtering, so the list holds only the package
                    // and inner caches.
                    List<LoginInfo> packageAccountInfos = LoginInfoUtils.getPackageLoginInfoFormSDCard(getActivity().getApplication());
                    mCurrentGameLoginInfoList.addAll(packageAccountInfos);

                    List<LoginInfo> innerList = LoginInfoUtils.getInnerLoginInfo(getActivity().getApplication());
                    mCurrentGameLoginInfoList.addAll(innerList);

                    mCurrentGameLoginInfoList = LoginInfoUtils.removeRepartLoginInfoNew(mCurrentGameLoginInfoList);
                    showLoginView();
                }

                @Override
                public void onSucceed(String result, String data, NofHttpRequest request) {
                    try {
                        LoadingDialog.cancelDialogForLoading();
                        JSONObject jsonObject = new JSONObject(result);
                        int ret = jsonObject.optInt("ret");
                        // The list is replaced only when ret is 1 and data is a non-empty array;
                        // otherwise it stays as initialised and only the caches are added below.
                        if (ret == 1) {
                            //接口请求成功
                            JSONArray array = jsonObject.optJSONArray("data");
                            if (array != null && array.length() > 0) {
                                List<LoginInfo> tmpData = new ArrayList<>();
                                for (int j = 0; j < array.length(); j++) {

                                    LoginInfo loginInfo = new LoginInfo();
                                    loginInfo.setU(array.getJSONObject(j).optString("uname"));

                                    //匹配账号密码
                                    for (int i = 0; i < loginInfoList.size(); i++) {
                                        // Exact name match, first hit wins; a returned name with
                                        // no local match is kept without a password set.
                                        if (loginInfo.getU().equals(loginInfoList.get(i).getU())) {
                                            loginInfo.setP(loginInfoList.get(i).getP());
                                            break;
                                        }
                                    }

                                    tmpData.add(loginInfo);
                                }
                                mCurrentGameLoginInfoList = tmpData;
                            }

                        }
                    } catch (Exception e) {
                        // A malformed response is only logged; the code still merges the caches
                        // and shows a view.
                        e.printStackTrace();
                    }

                    if (getActivity() == null) {
                        return;
                    }
                    // Merge order is server-confirmed accounts, then package cache, then inner
                    // cache, before duplicates are removed.
                    List<LoginInfo> packageAccountInfos = LoginInfoUtils.getPackageLoginInfoFormSDCard(getActivity().getApplication());
                    mCurrentGameLoginInfoList.addAll(packageAccountInfos);

                    //添加游戏缓存
                    List<LoginInfo> innerList = LoginInfoUtils.getInnerLoginInfo(getActivity().getApplication());
                    mCurrentGameLoginInfoList.addAll(innerList);

                    //移除重复账号
                    mCurrentGameLoginInfoList = LoginInfoUtils.removeRepartLoginInfoNew(mCurrentGameLoginInfoList);

                    showLoginView();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {
        // Clearing first keeps one child; a click from any other view leaves the container empty.
        mBaseChildView.removeAllViews();
        if (v == mPhoneLogin) {
            LogReportUtils.getDefault().onIntervalReport("70");
            // The operator token request is only started here; the phone view below is added
            // whatever its outcome.
            if (mIsOneLogin){
                //运营商预取号
                OneLoginManager.getInstance().getHelper().requestToken(getActivity(), BaseService.XIEYIHTML, regHidden,false);
            }

            setPhoneLoginType();
        } else if (v == mAccountLogin) {
            LogReportUtils.getDefault().onIntervalReport("100");
            showAccountLoginView();
        } else if (v == mQuickRegister) {
            showRegisterQuickView();
        }
    }


    private void showLoginView() {
        LogUtil.i("login showview oncreat");
        // setShowType must be called before the request completes to take effect; a value other
        // than 1, 2 or 3 returns with no view added.
        if (mShowType != -1) {
            //外部手动指定显示的类型
            switch (mShowType) {
                case TYPE_PHONE:
                    showPhoneLoginView();
                    break;
                case TYPE_ACCOUNT:
                    showAccountLoginView();
                    break;
                case TYPE_REGISTER:
                    showRegisterQuickView();
                    break;
            }
            return;
        }

        boolean isyybguide = ShHttpUtils.getBooleanFromMateData(mContext, "NOF_IS_YYB_GUIDE");
        // Account view if any account was found, ISUPDATA_ACCOUNT is set, the NOF_IS_YYB_GUIDE
        // metadata is true, or registration is hidden; e.g. no cached accounts and all flags false
        // gives the register view.
        if ((mCurrentGameLoginInfoList != null && mCurrentGameLoginInfoList.size() > 0) || ShConstants.ISUPDATA_ACCOUNT || isyybguide || regHidden) {
            showAccountLoginView();
        } else {
            showRegisterQuickView();
        }
    }

    private void showPhoneLoginView() {
        mPhoneLogin.setText(CDEOLOGIN);
        NofLoginByPhoneNunView oPhoneNunView = new NofLoginByPhoneNunView(mContext);
        oPhoneNunView.setLayoutParams(getChildViewParams());
        mBaseChildView.addView(oPhoneNunView);
    }

    private void showAccountLoginView() {
        mPhoneLogin.setText(CDEOLOGIN);
        // Takes the merged, de-duplicated list, so it is only meaningful after
        // filterCurrentPackageAccount has filled it.
        NofLoginByAccountView oAccountView = new NofLoginByAccountView(mContext, mCurrentGameLoginInfoList);
        oAccountView.setLayoutParams(getChildViewParams());
        // Registers report code 30 for this view before it is added to the container.
        addViewInflateFinishReport(oAccountView, new String[]{"30"});
        mBaseChildView.addView(oAccountView);
    }


    private void showRegisterQuickView() {
        NofRegisterQuickView oQuickView = new NofRegisterQuickView(mContext);
        oQuickView.setLayoutParams(getChildViewParams());
        addViewInflateFinishReport(oQuickView, new String[]{"20"});
        mBaseChildView.addView(oQuickView);
    }

    /**
     * Used by the phone button click; showLoginView uses showPhoneLoginView, which builds the same
     * view.
     */
    private void setPhoneLoginType() {
        mPhoneLogin.setText(CDEOLOGIN);
        NofLoginByPhoneNunView oPhoneNunView = new NofLoginByPhoneNunView(mContext);
        oPhoneNunView.setLayoutParams(getChildViewParams());
        mBaseChildView.addView(oPhoneNunView);
    }

    private LinearLayout.LayoutParams getChildViewParams() {
        LinearLayout.LayoutParams oParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return oParams;
    }

    @Override
    public void dismiss() {
        // dismissAllowingStateLoss avoids the IllegalStateException that a plain dismiss throws
        // after the host activity has saved its state, e.g. when a LoginEvent arrives in the
        // background.
        super.dismissAllowingStateLoss();
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reported on every dismissal, including the one triggered by a successful LoginEvent.
        LogReportUtils.getDefault().onIntervalReport("40");
    }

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
        // Matches the register in initView so the destroyed view no longer receives LoginEvent.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Values accepted by setShowType and switched on in showLoginView; -1 (the default) means
     * choose automatically.
     */
    public static final int TYPE_PHONE = 1;
    public static final int TYPE_ACCOUNT = 2;
    public static final int TYPE_REGISTER = 3;


    public void setShowType(int mShowType) {
        this.mShowType = mShowType;
    }


    private void initAgreement(Activity activity) {

    }


    /**
     * EventBus calls this on the main thread by its method name. Code 1 closes the dialog, code 2
     * shows a SIM/SMS hint and replaces the content with the phone view, and any other code is
     * ignored.
     */
    public void onEventMainThread(LoginEvent event) {
        if (event.getCode() == 1) {
            dismiss();
        } else if (event.getCode() == 2) {
            ToastUtils.toastShow(mContext, "请确认SIM卡能正常使用并且短信权限已经打开");
            mBaseChildView.removeAllViews();
            NofLoginByPhoneNunView oPhoneNunView = new NofLoginByPhoneNunView(mContext);
            LinearLayout.LayoutParams oParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            oPhoneNunView.setLayoutParams(oParams);
            mBaseChildView.addView(oPhoneNunView);
        }
    }

    /**
     * Adds 0.5 before truncating to round to nearest; e.g. 3dp at density 1.5 gives 4.5 + 0.5 =
     * 5px.
     */
    public int dip2px(float dpValue) {
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
