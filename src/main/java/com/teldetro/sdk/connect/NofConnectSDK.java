/*
 * Joins a game Activity to the SDK stack through one shared NofConnectSDK instance that keeps the
 * game callback, the Activity and the flags that steer login and pay. showAgreement must run
 * first, because it creates the view model and app info that later steps use; its domain load
 * leads to requestDomainSuccess, which either accepts the agreement directly or loads init-before
 * data. initSDK then registers mSDKListener with NofSDK and, unless channel init was done in
 * advance, goes through initOaid into initConfig for crash reporting, reports, the database worker
 * and third-party login helpers. sdkLogin and sdkLogout pick the own-platform path or the channel
 * plugin from isShengHong and mLoginPlatformFlag. sdkPayV2 loads a pay switch, creates an order,
 * and getOrderSuccess, getOrderFail or getOrderLimit take the outcome back. Results reach the game
 * through mSDKListener.onResult codes; state is shared through NofBaseInfo globals,
 * Constants.ISPAYCALLBACK and isGetOrder.
 */
package com.teldetro.sdk.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.hardy.boom.Boom;
import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.gamesdk.NofAPI;
import com.teldetro.gamesdk.NofVersion;
import com.teldetro.gamesdk.base.NofAppInfo;
import com.teldetro.gamesdk.base.dialog.ShCommomDialog;
import com.teldetro.gamesdk.base.dialog.ShLoadingDialog;
import com.teldetro.gamesdk.internal.user.BindPhoneSwitchManager;
import com.teldetro.gamesdk.callback.AuthenticationCallBack;
import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.data.source.order.OrderRepository;
import com.teldetro.gamesdk.fragmentdialog.NofExitDiglogFragment;
import com.teldetro.gamesdk.internal.MD5;
import com.teldetro.gamesdk.lifecycle.FrameworkLifecycleProxy;
import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.manager.ChannelControlManager;
import com.teldetro.gamesdk.model.bo.Intention;
import com.teldetro.gamesdk.net.http.NofHttpUtils;
import com.teldetro.gamesdk.net.model.AnnouncementBean;
import com.teldetro.gamesdk.net.model.AntiOauthContent;
import com.teldetro.gamesdk.net.model.AuthenticationBean;
import com.teldetro.gamesdk.net.model.BaseDataV2;
import com.teldetro.gamesdk.net.model.ExtensionBean;
import com.teldetro.gamesdk.net.model.GetOrderResult;
import com.teldetro.gamesdk.net.model.InitBean;
import com.teldetro.gamesdk.net.model.InitBeforeBean;
import com.teldetro.gamesdk.net.model.NofOrder;
import com.teldetro.gamesdk.net.model.NofUser;
import com.teldetro.gamesdk.net.model.SwitchPlatformBean;
import com.teldetro.gamesdk.sql.MyDatabaseHelper;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.CommonFunctionUtils;
import com.teldetro.gamesdk.utils.Constants;
import com.teldetro.gamesdk.utils.FromMateDataUtils;
import com.teldetro.gamesdk.utils.IsFastClickUtils;
import com.teldetro.gamesdk.utils.JsonUtils;
import com.teldetro.gamesdk.utils.LogUtil;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.gamesdk.utils.NofRSAUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.SafeLibUtil;
import com.teldetro.gamesdk.utils.ShHttpUtils;
import com.teldetro.gamesdk.utils.SystemUtil;
import com.teldetro.gamesdk.worker.NofWorker;
import com.teldetro.sdk.NofSDK;
import com.teldetro.sdk.NofSDKAgreementCallBack;
import com.teldetro.sdk.NofSDKCallBack;
import com.teldetro.sdk.NofSDKListener;
import com.teldetro.sdk.connect.model.ConnectSDKViewModel;
import com.teldetro.sdk.plugin.AbstractThirdLoginHelper;
import com.teldetro.sdk.plugin.PluginResultListener;
import com.teldetro.sdk.plugin.SDKPlugin;
import com.teldetro.sdk.plugin.ShPay;
import com.google.gson.Gson;
import com.u2020.sdk.env.Tattoo;
import com.zeda.crash.CrashConfig;
import com.zeda.crash.HandleExceptionCallback;
import com.zeda.crash.ZDCrash;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * One instance holds the game Activity, the game's callback and the login and pay flags; most
 * public methods read fields that showAgreement and initSDK must have set earlier.
 */
public class NofConnectSDK {

    private static NofConnectSDK mInstance;

    private final int mMaxPrice = 10000;//游戏最大充值金额；

    /**
     * "0" in mLoginPlatformFlag sends exit and logout to the channel plugin's NofUser; TWPLATFORM
     * "1" makes sdkLogin use the SDKPlugin login even when isShengHong() is false.
     */
    private final String THIRDPLATFORM = "0";

    private final String TWPLATFORM = "1";
    /**
     * Stays empty until loginTypeResult stores the server's choice; sdkLogin refuses with a toast
     * while it is empty, and sdkExit and sdkLogout call equals on it, so it must never be set to
     * null.
     */
    private String mLoginPlatformFlag = "";
    /**
     * Starts at 1 and is overwritten by the pay switch platform in sdkPayV2; with 1, getOrder
     * sends the own-platform user id and setOrderInfo uses the own pay flow.
     */
    private int mPayPlatformFlag = 1;
    /**
     * Blocks a second order while one is in flight: sdkPayV2 sets it once the pay switch arrives,
     * and setOrderInfo, getOrderFail and getOrderLimit clear it; until one of them runs, further
     * sdkPayV2 calls only show a toast.
     */
    private boolean isGetOrder = false;

    /**
     * Static, so it outlives the instance state; set on init result code 1 and read by
     * loginTypeResult to decide whether a pending login can start now.
     */
    private static boolean mIsChannelInitSuccess;
    /**
     * Set by sdkLogin before its checks, so a tap during init is remembered; e.g. tap while the
     * flag is empty gives a toast, then onInitResultSuccess or loginTypeResult calls sdkLogin
     * again.
     */
    private static boolean clickFromLogin;

    /**
     * Set by both showAgreement and initSDK; used for UI-thread posts, dialogs and as the context
     * of most plugin calls.
     */
    private Activity mAcivity;

    /**
     * Null until requestInitBeforeSuccess stores the server data; the agreement and permission
     * getters return 0 or an empty string while it is null.
     */
    private InitBeforeBean mInitBeforeBean;

    /**
     * One bean for the whole session; PluginResultCallback.onRealNameSuccess writes age and code
     * into it.
     */
    private final AuthenticationBean mAuthenticationBean = new AuthenticationBean();
    private AuthenticationCallBack authenticationCallBack;
    /**
     * Static game callback set in initSDK; mSDKListener dereferences it on every result, so it
     * must be set before NofSDK delivers any result.
     */
    private static NofSDKCallBack mSDKCallBack;
    /**
     * Created lazily by getTwWorker; initDb starts it and PluginResultCallback hands order checks
     * and deletions to it.
     */
    private NofWorker mNofWorker;
    /**
     * Created in showAgreement with this instance; every network step (domain, init data, orders,
     * reports, announcements) goes through it, so any call before showAgreement would find it
     * null.
     */
    private ConnectSDKViewModel mConnectSDKViewModel;
    /**
     * Kept so initOaid can pass it to initConfig later, when the OAID callback fires on another
     * path.
     */
    private Bundle mSavedInstanceState;

    /**
     * Read from the SDK params key "isAdvanceInitChannel" in showAgreement; when true, initSDK
     * inits the channel itself, requestDomainSuccess accepts the agreement directly and initConfig
     * skips the channel init.
     */
    private boolean mIsAdvanceInitChannel;
    private NofSDKAgreementCallBack mNofSDKAgreementCallBack;
    /**
     * Holds the JSON of the last role data passed to submitExtendData; setUserInfoNull resets it
     * to an empty string.
     */
    private String mUserExtraDataString;
    /**
     * Null until initConfig reaches initThirdSDK; getThirdLoginHelper and isHasThirdLogin
     * dereference it, so they need initConfig to have finished.
     */
    private HashMap<String, AbstractThirdLoginHelper> mThirdLoginHelperHaspMap;

    /**
     * Registered with NofSDK in initSDK; it turns NofSDK's login callbacks and numeric result
     * codes into calls on the game's NofSDKCallBack.
     */
    private final NofSDKListener mSDKListener = new NofSDKListener() {

        // Reports the init code, marks the channel as ready and, if the player already tapped
        // login and loginTypeResult has set the platform flag, starts that login now.
        private void onInitResultSuccess(int code, String message) {
            mSDKCallBack.onInitResult(code);
            mIsChannelInitSuccess = true;
            LogUtil.e("clickFromLogin = " + clickFromLogin);
            if (clickFromLogin && !TextUtils.isEmpty(mLoginPlatformFlag)) {
                sdkLogin(getActivity());
            }
        }

        // 常规登录成功后回调
        @Override
        public void onAuthResult(NofUser user, boolean login) {
            Boom.endEvent("onAuthResult", true, new Gson().toJson(user));
            // 登录回调
            if (user != null) {
                // With login false the game gets no onLoginResult, but on the own platform the
                // bind-phone switch setup below still runs.
                if (login) {
                    // 游戏处理登录后相关...
                    mSDKCallBack.onLoginResult(user);
                }
                if (isShengHong()) {
                    //游戏登录成功-初始化绑定手机号
                    BindPhoneSwitchManager.getDefault().initBindPhoneSwitch(mAcivity, 1);
                }
            } else {
                // 登录未成功，上报错误
                LogReportUtils.getDefault().onLoginErrorReport(101, 0, "onAuthResult(final TWUToken authResult) get Token fail !", "", "");
            }
        }

        @Override
        public void onResult(final int code, String message) {
            LogUtil.i("code : " + code + ",message : " + message);
            // Drops a second pay result (10, 11 or 33) only when isShengHong() is true and
            // ISPAYCALLBACK is already set. A new order, getOrderFail and getOrderLimit clear the flag.
            if (isTanwanPayCallBack(code)) {
                LogUtil.e("pay not callback,return");
                return;
            }
            // Placed after the duplicate-pay filter, so dropped pay results are not recorded as
            // events.
            Boom.endEvent("onResult", true, code + "--" + message);
            // Codes handled: 1 and 2 report init, 8 clears login state, 10, 11 and 33 are pay
            // results, 34 exit, 36 extension, 37 logout without clearing state, 38 account
            // deletion; any other code is ignored.
            switch (code) {
                case 1:
                    // 初始化成功
                    onInitResultSuccess(code, message);
                    break;
                case 2:
                    // 初始化失败
                    mSDKCallBack.onInitResult(code);
                    break;
                case 8:
                    //退出账号成功回调
                    NofUtils.put(NofSDK.getInstance().getApplication(), "isautologin", false);
                    //销毁悬浮框
                    SDKPlugin.getInstance().destroyFloatView(getActivity());

                    // The user is cleared before onLogoutResult, so the game sees a null user
                    // inside its logout callback.
                    setUserInfoNull();
                    mSDKCallBack.onLogoutResult(code);
                    LogReportUtils.getDefault().onLogoutResult();
                    break;
                case 10:
                case 11:
                case 33:
                    // 标记已回调支付结果
                    Constants.ISPAYCALLBACK = true;
                    try {
                        // The flag is set before this post, so on the own platform a repeated pay
                        // result arriving before the Runnable runs is already dropped; the game's
                        // onPayResult always runs on the UI thread.
                        mAcivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 充值结果
                                mSDKCallBack.onPayResult(code);
                                // Only code 10 on the own platform opens the bind-phone dialog
                                // after the game has been told.
                                if (code == 10 && isShengHong()) {
                                    SDKPlugin.getInstance().showBindPhoneDialog(mAcivity);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 34:
                    // An exception thrown by the game's exit handler is caught and logged, so it
                    // does not leave this listener.
                    try {
                        mSDKCallBack.onExitResult(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e("退出异常");
                    }
                    break;
                case 36:
                    //游戏扩展回调
                    mSDKCallBack.onExtension(new ExtensionBean(NofBaseInfo.gChannelId, message));
                    break;
                case 37:
                    // Unlike code 8, this passes the code on without clearing the stored user,
                    // auto-login flag or float view.
                    mSDKCallBack.onLogoutResult(code);
                    break;
                case 38:
                    // 注销账号成功
                    mSDKCallBack.onDeleteAccountResult(true);
                    break;
                default:
                    break;
            }
        }
    };

    private NofConnectSDK() {
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static NofConnectSDK getInstance() {
        if (mInstance == null) {
            mInstance = new NofConnectSDK();
        }
        return mInstance;
    }

    /**
     * Copies manifest meta-data into NofAppInfo and then into NofBaseInfo globals; a missing
     * channel id read as 0 becomes "67". requestrole is the MD5 of app key, current millis and a
     * random 0 to 65534, e.g. key "k", millis 1000, random 5 hashes "k10005".
     */
    private void setAppInfo(Activity activity) {
        NofAppInfo appInfo = new NofAppInfo();
        appInfo.setCtx(activity);
        appInfo.setAppId(ShHttpUtils.getIntFromMateData(activity, "NOF_GAME_ID") + "");
        appInfo.setAppKey(ShHttpUtils.getStringFromMateData(activity, "NOF_APP_KEY"));
        int channelId = ShHttpUtils.getIntFromMateData(activity, "NOF_CHANNELID");
        appInfo.setChannelId((channelId == 0 ? 67 : channelId) + "");
        appInfo.setQqAppId(ShHttpUtils.getStringFromMateData(activity, "NOF_QQAPPID"));
        appInfo.setWxAppId(ShHttpUtils.getStringFromMateData(activity, "NOF_WXAPPID"));
        appInfo.setTanwanLogo(ShHttpUtils.getStringFromMateData(activity, "NOF_LOGO"));
        NofBaseInfo.gAppId = appInfo.getAppId();
        NofBaseInfo.gAppKey = appInfo.getAppKey();
        NofBaseInfo.gWXAppId = appInfo.getWxAppId();
        NofBaseInfo.gQQAppId = appInfo.getQqAppId();
        NofBaseInfo.gChannelId = appInfo.getChannelId();
        NofBaseInfo.gTanwanLogo = appInfo.getTanwanLogo();
        long currentTimeMillis = System.currentTimeMillis();
        NofBaseInfo.requestrole = MD5.getMD5String(appInfo.getAppKey() + currentTimeMillis + new Random().nextInt(65535));
    }

    /**
     * Routes a created order: own pay when isShengHong(), the order's lySwitch is 1 or the pay
     * switch platform is 1; otherwise the channel purchase hook runs and ShPay pays. E.g. channel
     * build, lySwitch 0, platform 2 takes the channel path. Null data only clears isGetOrder.
     */
    private void setOrderInfo(final Activity activity, final NofPayParams params, NofOrder data) {
        if (data != null) {
            // A new order: its pay result has not gone to the game yet.
            Constants.ISPAYCALLBACK = false;
            params.setOrderID(data.getOrderId());
            params.setExtension(data.getExtension());
            if (isShengHong() || data.getLySwitch() == 1 || mPayPlatformFlag == 1) {
                tanWanPay(activity, params, data);
            } else {
                FrameworkLifecycleProxy.of().onRequestPurchase(activity, Intention.of().setObj(params));
                ShPay.getInstance().pay(params);
            }
            // Cleared once the pay flow is handed off, so the next sdkPayV2 can order again while
            // this payment finishes elsewhere.
            isGetOrder = false;
        } else {
            isGetOrder = false;
        }
    }

    /**
     * Starts the own-platform pay and then asks the bind-phone manager with 2, where onAuthResult
     * passes 1 at login.
     */
    private void tanWanPay(Activity activity, NofPayParams params, NofOrder data) {
        SDKPlugin.getInstance().sdkPay(activity, params, data);
        BindPhoneSwitchManager.getDefault().showdialog(activity, 2);
    }

    /**
     * Needs a logged-in user, which sdkPayV2 checks first; sends the own-platform user id when the
     * pay platform is 1 or isShengHong(), else the channel's SDK user id.
     */
    public void getOrder(final Activity activity, final NofPayParams params) {
        // 充值
        String userId = "";
        if (mPayPlatformFlag == 1 || isShengHong()) {
            userId = NofSDK.getInstance().getUser().getUserID() + "";
        } else {
            userId = NofSDK.getInstance().getUser().getSdkUserID() + "";
        }
        mConnectSDKViewModel.createOrder(activity, userId, NofSDK.getInstance().getUser().getUsername(), params);
    }

    /**
     * Sends both the own user id and the channel SDK user id, with the user name, to the channel
     * order call.
     */
    public void getOrderByChannel(final Activity activity, final NofPayParams params) {
        mConnectSDKViewModel.createOrderByChannel(activity, NofSDK.getInstance().getUser().getUserID() + "", NofSDK.getInstance().getUser().getUsername(), NofSDK.getInstance().getUser().getSdkUserID(), params);
    }

    /**
     * A result whose data is null reaches setOrderInfo and only clears isGetOrder.
     */
    public void getOrderSuccess(NofPayParams params, GetOrderResult result) {
        setOrderInfo(getActivity(), params, result.getData());
    }

    private void qudaoLogin(Activity activity) {
    }

    /**
     * Passes the channel id string through to the SDKPlugin login.
     */
    private void tanwanLogin(Activity activity, String channelId) {
        SDKPlugin.getInstance().sdkLogin(activity, channelId);
    }

    private void twTencentLogin(Activity activity, String gAgent) {

    }

    /**
     * 扩展接口
     */
    public void extraChanged(int type, String name, Bundle data) {
        NofSDK.getInstance().extraChanged(type, name, data);
    }

    /**
     * Returns whatever showAgreement or initSDK stored last; null before either runs.
     */
    public Activity getActivity() {
        return mAcivity;
    }

    /**
     * Returns the user-once detail as JSON only when its winSwitch is 1; a missing bean, data or
     * detail, any other switch value, or a serialization error all give "". E.g. winSwitch 0
     * returns "".
     */
    public String getAgreement() {
        if (mInitBeforeBean == null || mInitBeforeBean.getData() == null || mInitBeforeBean.getData().getUserOnceDetail() == null || mInitBeforeBean.getData().getUserOnceDetail().getWinSwitch() != 1) {
            return "";
        }
        try {
            return JsonUtils.toJson(mInitBeforeBean.getData().getUserOnceDetail());
        } catch (Exception e) {
            LogUtil.e("getAgreementText Exception = " + e.toString());
            return "";
        }
    }

    /**
     * Returns the raw winSwitch, or 0 while the init-before data or its detail is missing.
     */
    public int getAgreementSwitch() {
        if (mInitBeforeBean == null || mInitBeforeBean.getData() == null || mInitBeforeBean.getData().getUserOnceDetail() == null) {
            return 0;
        }
        return mInitBeforeBean.getData().getUserOnceDetail().getWinSwitch();
    }

    public AuthenticationBean getAuthenticationBean() {
        return mAuthenticationBean;
    }

    public InitBeforeBean getInitBeforeBean() {
        return mInitBeforeBean;
    }

    public void getOrderFail(int errorCode, String msg) {
        Boom.create("pay").status(false).message(errorCode + "," + msg).endEvent();
        isGetOrder = false;
        String errorTips = "亲爱的玩家，您好！下单异常，如有需要请联系客服\n错误码：" + errorCode + "\n" + msg;

        SDKPlugin.getInstance().showErrorDialogTips(getActivity(), errorTips);
        ToastUtils.toastShow(getActivity(), "下单失败，" + msg);
        LogReportUtils.getDefault().doPayErrorReport("下单失败", "", msg);
        Constants.ISPAYCALLBACK = false;
    }

    public void getOrderLimit(AntiOauthContent antiOauthContent, String msg) {
        SDKPlugin.getInstance().showAntiAddictionTips(getActivity(), antiOauthContent, msg);
        isGetOrder = false;
        Constants.ISPAYCALLBACK = false;
    }

    /**
     * Reads the dialog switch of the first permission entry; an empty list gives 0, and an
     * exception such as a null list or dialog is caught and also gives 0.
     */
    public int getPolicyPermissionSwitch() {
        try {
            int winSwitch = 0;
            if (mInitBeforeBean == null || mInitBeforeBean.getData() == null) {
                return winSwitch;
            }
            List<InitBeforeBean.DataDTO.Permissions> list = mInitBeforeBean.getData().getPermissions();
            if (list.size() > 0) {
                winSwitch = list.get(0).getDialog().getWinSwitch();
            }
            return winSwitch;
        } catch (Exception e) {
            return 0;

        }
    }

    /**
     * initThirdSDK stores only the "wechat" key, so any other login type returns null.
     */
    public AbstractThirdLoginHelper getThirdLoginHelper(String loginType) {
        return mThirdLoginHelperHaspMap.get(loginType);
    }

    public NofSDKAgreementCallBack getTwSDKAgreementCallBack() {
        return mNofSDKAgreementCallBack;
    }

    /**
     * Created on first use with the name "TwWorker"; initDb starts it once and the plugin
     * callbacks reuse the same worker.
     */
    public NofWorker getTwWorker() {
        if (mNofWorker == null) {
            mNofWorker = new NofWorker("TwWorker");
        }
        return mNofWorker;
    }

    public String getUserExtraDataString() {
        return mUserExtraDataString;
    }

    /**
     * First network step after showAgreement; requestDomainSuccess continues the init chain.
     */
    public void initBackupDomain() {
        mConnectSDKViewModel.loadDomainData(mAcivity);
    }

    /**
     * All three branches end in initConfig; on API 26 and above it runs only when the Tattoo
     * callback calls valid, which stores the string in NofBaseInfo.gOAId and posts initConfig to
     * the UI thread. Any Throwable runs initConfig directly.
     */
    public void initOaid() {
        LogUtil.e("nof", "initOaid");
        try {
            // Android 8.0 以下不获取 OAID，直接初始化
            if (Build.VERSION.SDK_INT < 26) {
                initConfig(mAcivity, mSavedInstanceState);
            } else {
                Tattoo.DEBUG = true;
                Tattoo.o(mAcivity, new Tattoo.O() {
                    @Override
                    public void valid(String oaid) {
                        NofBaseInfo.gOAId = oaid;
                        mAcivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                initConfig(mAcivity, mSavedInstanceState);
                            }
                        });
                    }
                });
            }
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtil.e("oaid 异常 = " + e.getMessage());
            initConfig(mAcivity, mSavedInstanceState);
        }
    }

    /**
     * Stores the Activity, state and game callback, then hooks mSDKListener into NofSDK; with
     * advance init only non-own channels init here and initOaid is not called, else initOaid leads
     * to initConfig. The view model from showAgreement must already exist.
     */
    public void initSDK(Activity activity, Bundle savedInstanceState, NofSDKCallBack sdkCallBack) {
        LogUtil.e("initSDK");
        mAcivity = activity;
        NofBaseInfo.gContext = activity;
        mSavedInstanceState = savedInstanceState;
        mSDKCallBack = sdkCallBack;
        NofSDK.getInstance().setSDKListener(mSDKListener);
        FrameworkLifecycleProxy.of().onCreate();
        LoginInfoUtils.moveOldLoginInfoToNewPath(activity);
        if (mIsAdvanceInitChannel) {
            if (!isShengHong()) {
                LogUtil.e("init thrid");
                NofSDK.getInstance().init(activity);
            }
        } else {
            initOaid();
        }
    }

    /**
     * Also rerun by the init-fail dialog's retry with a new Bundle. The order matters: crash
     * reporting first so later steps are covered, initThirdSDK last, so mThirdLoginHelperHaspMap
     * stays null until this finishes.
     */
    private void initConfig(final Activity activity, final Bundle savedInstanceState) {
        // 崩溃日志上报
        CrashConfig crashConfig = new CrashConfig.Builder()
                // 展示调试日志
                .showLog(true)
                // 崩溃回调
                .setExceptionCallback(new HandleExceptionCallback() {
                    @Override
                    public void onHandleException(Throwable throwable) {
                    }
                })
                // 休眠秒数
                .setSleepSecond(3)
                // 平台
                .setPlatform(10)
                // 版本号
                .setSdkVersion(NofVersion.getVersionCode() + "")
                .build();

        // The crash reporter uses the stored Activity rather than the parameter, and gets the OAID
        // that initOaid stored, which may still be unset on the direct paths.
        ZDCrash.getInstance().init(getActivity(), crashConfig);
        ZDCrash.getInstance().setOaid(NofBaseInfo.gOAId);

        // Agent and site ids are cleared before any report below is sent.
        CommonFunctionUtils.cleanAgentIdAndSiteId();

        // Starts the environment check whose onComplete callback fills gDes and reports a
        // simulator check later.
        initSafeManager(activity);

        // Own-platform builds never init the channel here, and advance-init builds already did so
        // in initSDK.
        if (!isShengHong() && !mIsAdvanceInitChannel) {
            LogUtil.e("init thrid");
            NofSDK.getInstance().init(activity);
        }

        // 上报install
        mConnectSDKViewModel.reportInstall(activity);

        LogReportUtils.getDefault().onCreateReport(activity, savedInstanceState);

        // 更新
        mConnectSDKViewModel.loadUpdateData();

        // 加密当前运行环境信息
        if (TextUtils.isEmpty(NofBaseInfo.gDes)) {
            String lenv = null;
            try {
                lenv = SafeLibUtil.env(activity).toString();
                LogUtil.e("当前运行环境 = " + lenv);
                NofBaseInfo.gDes = NofRSAUtils.encryptWithDefault(lenv);
            } catch (final Exception e) {
            }
        }

        // Init data is loaded after the environment step so a gDes filled here can go with it.
        mConnectSDKViewModel.loadInitData(activity);

        initDb(activity);
        // Feeds request code 1 and three results of 0, the value Android uses for a granted
        // permission, through the same fan-out as a real permission result.
        onRequestPermissionsResult(1, Constants.PERMISSIONS, new int[]{0, 0, 0});

        initThirdSDK();
    }

    // 初始化
    private void initDb(final Activity activity) {
        MyDatabaseHelper.getInstance(activity).getWritableDatabase();
        if (!getInstance().getTwWorker().isStarted()) {

            getInstance().getTwWorker().start();
        }
    }

    /**
     * Uses a dynamic proxy as the callback; only an onComplete call with non-null args is handled,
     * encrypting args[0] into gDes and reporting a simulator check. Every call returns null and
     * exceptions are printed.
     */
    private void initSafeManager(final Context context) {
        SafeLibUtil.env(context, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("onComplete") && args != null) {
                    try {
                        NofBaseInfo.gDes = NofRSAUtils.encryptWithDefault(args[0].toString());
                        mConnectSDKViewModel.reportSimulator(context);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }
        }, getClass().getClassLoader());
    }

    /**
     * Loads the WeChat login helper by reflection, so the build runs without that module; a
     * missing class or any failure leaves the map empty and isHasThirdLogin false.
     */
    private void initThirdSDK() {
        mThirdLoginHelperHaspMap = new HashMap<>();
        try {
            Class classForName = Class.forName("com.teldetro.wxlogin.ShWXLoginHelper");
            // getInstance is static, so the Class passed as receiver is ignored by invoke.
            AbstractThirdLoginHelper loginHelper = (AbstractThirdLoginHelper) classForName.getDeclaredMethod("getInstance").invoke(classForName);
            if (loginHelper != null) {
                loginHelper.init(getActivity());
                mThirdLoginHelperHaspMap.put("wechat", loginHelper);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fills gChannelId from meta-data if empty (0 becomes "67"). AGENT_TYPE_ID present and not "1"
     * forces false; otherwise channel "1", "67", "68" or a configured flag of 1 gives true. E.g.
     * no AGENT_TYPE_ID, NOF_CHANNELID 0 gives "67" and true; AGENT_TYPE_ID 2 gives false.
     */
    public static boolean isShengHong() {
        if (TextUtils.isEmpty(NofBaseInfo.gChannelId)) {
            int intFromMateData = ShHttpUtils.getIntFromMateData(NofSDK.getInstance().getApplication(), "NOF_CHANNELID");
            NofBaseInfo.gChannelId = Integer.toString(intFromMateData == 0 ? 67 : intFromMateData);
        }
        LogUtil.i("----isTanwan");
        Object obj = FromMateDataUtils.getObjectFromMateData(NofSDK.getInstance().getApplication(), "AGENT_TYPE_ID");
        if (obj != null) {
            String agentTypeID = FromMateDataUtils.getObjectFromMateData(NofSDK.getInstance().getApplication(), "AGENT_TYPE_ID") + "";
            LogUtil.i("agentTypeID=" + agentTypeID);
            if (!TextUtils.isEmpty(agentTypeID) && !agentTypeID.equals("1")) {
                return false;
            }
        }
        return NofBaseInfo.gChannelId.equals("1") || NofBaseInfo.gChannelId.equals("67") || NofBaseInfo.gChannelId.equals("68") || ChannelControlManager.getChannleConfigured() == 1;
    }

    /**
     * Own-platform builds always get false; channel builds ask the channel plugin whether it
     * supports "exit".
     */
    private boolean isSupportExit() {
        if (!isShengHong()) {
            return com.teldetro.sdk.plugin.NofUser.getInstance().isSupport("exit");
        }
        return false;
    }

    private boolean isTanwanPayCallBack(int code) {
        return isShengHong() && (code == 10 || code == 33 || code == 11) && Constants.ISPAYCALLBACK;
    }

    /**
     * Reads the cached INITLOGINDATA JSON and returns true only when uiConfig check equals 1; an
     * empty cache or a parse returning null gives false.
     */
    public boolean isCheck() {
        String initLoginData = (String) NofUtils.get(NofSDK.getInstance().getApplication(), "INITLOGINDATA", "");
        boolean zs = false;
        if (!TextUtils.isEmpty(initLoginData)) {
            InitBean initInfoBean = JsonUtils.fromJson(initLoginData, InitBean.class);
            if (initInfoBean == null) {
                return zs;
            }
            if (initInfoBean.getData().getUiConfig().getCheck() == 1) {
                zs = true;
            }
        }
        return zs;
    }

    /**
     * Needs initThirdSDK to have created the map, i.e. initConfig must have finished.
     */
    public boolean isHasThirdLogin() {
        return !mThirdLoginHelperHaspMap.isEmpty();
    }

    /**
     * Same cache as isCheck, but tests uiConfig passportCheck for 1.
     */
    public boolean isNeedVerification() {
        String initLoginData = (String) NofUtils.get(NofSDK.getInstance().getApplication(), "INITLOGINDATA", "");
        boolean zs = false;
        if (!TextUtils.isEmpty(initLoginData)) {
            InitBean initInfoBean = JsonUtils.fromJson(initLoginData, InitBean.class);
            if (initInfoBean == null) {
                return zs;
            }
            if (initInfoBean.getData().getUiConfig().getPassportCheck() == 1) {
                zs = true;
            }
        }
        return zs;
    }

    public boolean isTanwanLoginPlatform() {
        return TWPLATFORM.equals(mLoginPlatformFlag);
    }

    /**
     * Stores the login platform and loads announcements. Own or advance-init builds then report
     * code 1 to NofSDK, the code the listener treats as init success. Otherwise a login waits for
     * both channel init and a tap: if both already happened it starts here, else
     * onInitResultSuccess starts it later.
     */
    public void loginTypeResult(String loginTypeFlag) {
        mLoginPlatformFlag = loginTypeFlag;
        startAnnouncementDia();
        LogUtil.i("mLoginPlatformFlag is " + mLoginPlatformFlag);
        if (isShengHong() || mIsAdvanceInitChannel) {
            NofSDK.getInstance().onResult(1, "init success");
            LogUtil.i("mLoginPlatformFlag is TW_PLATFORM");
        } else {
            if (mIsChannelInitSuccess && clickFromLogin && !TextUtils.isEmpty(mLoginPlatformFlag)) {
                sdkLogin(getActivity());
            }
        }
    }

    /**
     * The lifecycle proxy sees the result before NofSDK and the channel plugins.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        FrameworkLifecycleProxy.of().onActivityResult(getActivity(), requestCode, resultCode, data);
        NofSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The lifecycle proxy only gets the change on own-platform builds; NofSDK and the report
     * always get it.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i("sdk onConfigurationChanged");
        NofSDK.getInstance().onConfigurationChanged(newConfig);
        if (isShengHong()) {
            FrameworkLifecycleProxy.of().onConfigurationChanged(getActivity());
        }
        LogReportUtils.getDefault().onConfigurationChangedReport(newConfig);
    }

    @Deprecated
    public void onCreate(Bundle savedInstanceState) {
        NofSDK.getInstance().onCreate(savedInstanceState);
    }

    /**
     * Each lifecycle method fans the event out to NofSDK, the lifecycle proxy and the log
     * reporter, though not every one reaches all three.
     */
    public void onDestroy() {
        LogUtil.i("sdk onDestroy");
        NofSDK.getInstance().onDestroy();
        FrameworkLifecycleProxy.of().onDestroy(getActivity());
        LogReportUtils.getDefault().onDestroyReport();
    }

    public void onNewIntent(Intent intent) {
        LogUtil.i("sdk onNewIntent");
        NofSDK.getInstance().onNewIntent(intent);
        LogReportUtils.getDefault().onNewIntentReport(intent);
    }

    public void onPause() {
        LogUtil.i("sdk onPause");
        FrameworkLifecycleProxy.of().onPause(getActivity());
        NofSDK.getInstance().onPause();
        LogReportUtils.getDefault().onPauseReport();
    }

    /**
     * Also called by initConfig with a made-up granted result, so each listed receiver must
     * tolerate a result for a request it never made.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("sdk onRequestPermissionsResult");
        FrameworkLifecycleProxy.of().onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
        NofSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogReportUtils.getDefault().onRequestPermissionsResultReport(requestCode, permissions, grantResults);
    }

    public void onRestart() {
        LogUtil.i("sdk onRestart");
        NofSDK.getInstance().onRestart();
        LogReportUtils.getDefault().onRestartReport();
    }

    /**
     * The lifecycle proxy is resumed only while a user is stored, so nothing reaches it before
     * login or after logout.
     */
    public void onResume() {
        LogUtil.i("sdk onResume");
        NofSDK.getInstance().onResume();
        if (NofSDK.getInstance().getUser() != null) {
            FrameworkLifecycleProxy.of().onResume(getActivity());
        }
        LogReportUtils.getDefault().onResumeReport();
    }

    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i("sdk onSaveInstanceState");
        NofSDK.getInstance().onSaveInstanceState(outState);
        LogReportUtils.getDefault().onSaveInstanceStateReport(outState);
    }

    public void onStart() {
        LogUtil.i("sdk onStart");
        FrameworkLifecycleProxy.of().onStart(getActivity());
        NofSDK.getInstance().onStart();
    }

    public void onStop() {
        LogUtil.i("sdk onStop");
        NofSDK.getInstance().onStop();
        FrameworkLifecycleProxy.of().onStop(getActivity());
        LogReportUtils.getDefault().onStopReport();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.i("sdk onWindowFocusChanged");
        NofSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    /**
     * With advance init the agreement callback fires right after the domain load; otherwise
     * init-before data is requested first and acceptance comes later through
     * PluginResultCallback.onAgreementAndPermissionSuccess.
     */
    public void requestDomainSuccess() {
        if (mIsAdvanceInitChannel) {
            if (mNofSDKAgreementCallBack != null) {
                mNofSDKAgreementCallBack.onAccept();
            }
        } else {
            requestInitBefore();
        }
    }

    public void requestInitBefore() {
        mConnectSDKViewModel.loadInitBeforeData();
    }

    /**
     * Stores the bean for the agreement getters, caches its JSON in preferences, then lets the
     * plugin act on it, so the getters already see the new data during that call.
     */
    public void requestInitBeforeSuccess(InitBeforeBean data) {
        mInitBeforeBean = data;
        NofUtils.put(getActivity(), "initbeforebean数据", JsonUtils.toJson(data));
        SDKPlugin.getInstance().initBeforeEvent(getActivity(), mInitBeforeBean);
    }

    /**
     * Passes the current user and init-before data; success returns through
     * PluginResultCallback.onDeleteAccountSuccess.
     */
    public void sdkDeleteAccount(final Activity activity) {
        SDKPlugin.getInstance().sdkDeleteAccount(activity, NofSDK.getInstance().getUser(), getInitBeforeBean());
    }

    /**
     * 退出
     */
    public void sdkExit(final Activity activity) {
        LogUtil.i("exit");
        if ((!isShengHong() || isSupportExit()) && mLoginPlatformFlag.equals(THIRDPLATFORM)) {
            LogUtil.i("isSupportExit");
            com.teldetro.sdk.plugin.NofUser.getInstance().exit();
        } else {
            LogUtil.i("onResultExit");
            boolean exitDialog = ShHttpUtils.getBooleanFromMateData(activity, "NOF_SHOW_EXIT_DIALOG");
            if (exitDialog) {
                LogReportUtils.getDefault().onIntervalReport("630");
                NofExitDiglogFragment twExitDiglogFragment = new NofExitDiglogFragment(new NofExitDiglogFragment.TwExitListener() {
                    @Override
                    public void exitSuccess(int code) {
                        NofSDK.getInstance().onResult(34, "exit success");
                    }
                });
                twExitDiglogFragment.show(activity.getFragmentManager(), "退出确认");
            } else {
                NofSDK.getInstance().onResult(34, "exit success");
            }
        }
    }

    /**
     * clickFromLogin is set before any check so a tap during init is replayed later; repeated taps
     * within 300 ms are dropped. Own builds and flag "1" both use the SDKPlugin login with the
     * NOF_CHANNELID meta-data as a string; anything else uses the channel plugin.
     */
    public void sdkLogin(final Activity activity) {
        LogUtil.e("sdkLogin");
        clickFromLogin = true;

        // 登录方式未确定时提示初始化中
        if (TextUtils.isEmpty(mLoginPlatformFlag)) {
            ToastUtils.toastShow(activity, "正在初始化，请稍后");
            return;
        }

        // 防止多次点击
        if (IsFastClickUtils.isFastClick(300)) {
            LogUtil.e("多次点击，返回...................");
            return;
        }

        LogUtil.e("TwBaseInfo.gTanwanLogo:" + NofBaseInfo.gTanwanLogo);
        if (isShengHong()) {
            tanwanLogin(activity, FromMateDataUtils.getObjectFromMateData(NofSDK.getInstance().getApplication(), "NOF_CHANNELID") + "");
        } else if (isTanwanLoginPlatform()) {
            tanwanLogin(activity, FromMateDataUtils.getObjectFromMateData(NofSDK.getInstance().getApplication(), "NOF_CHANNELID") + "");
        } else {
            com.teldetro.sdk.plugin.NofUser.getInstance().login();
        }

    }

    /**
     * Own builds, or any flag other than "0", log out on the server with the session id; success
     * clears the user, reports code 8 and closes the home menu dialog if shown. On failure only
     * the loading dialog closes and the user stays stored.
     */
    public void sdkLogout(final Activity activity) {
        LogUtil.i("logout");
        NofUtils.put(activity.getApplicationContext(), "isautologin", false);
        LogReportUtils.getDefault().onIntervalReport("370");
        // 渠道登录时使用渠道登出，否则使用游戏内部登出
        if (isShengHong() || !mLoginPlatformFlag.equals(THIRDPLATFORM)) {
            LogUtil.i("logout game inner");
            ShLoadingDialog.showDialogForLoading(activity);
            AccessRepository.provide().sdkLogout(NofBaseInfo.gSessionObj.getSessionid(), new Contract.OnCommonCallback() {
                @Override
                public void onRequestSuccess(BaseDataV2 data) {
                    ShLoadingDialog.cancelDialogForLoading();
                    setUserInfoNull();
                    NofSDK.getInstance().onResult(8, "logout success");
                    DialogFragment fragment = (DialogFragment) getActivity().getFragmentManager().findFragmentByTag("HomeMenuDialogFragment");
                    if (fragment != null) {
                        fragment.dismiss();
                    }
                }

                @Override
                public void onDataNotAvailable(int code, String errMsg) {
                    ShLoadingDialog.cancelDialogForLoading();
                }
            });
        } else {
            com.teldetro.sdk.plugin.NofUser.getInstance().logout();
        }
    }

    /**
     * 游戏支付方法
     */
    public void sdkPayV2(final Activity activity, final NofPayParams params) {
        if (params == null) {
            return;
        }
        if (NofSDK.getInstance().getUser() == null || TextUtils.isEmpty(NofSDK.getInstance().getUser().getToken()) || NofSDK.getInstance().getUser().getUserID() == 0) {
            ToastUtils.toastShow(activity, "用户未登录");
            return;
        }

        if (!String.valueOf(NofSDK.getInstance().getUser().getUserID()).equals(params.getUserId())) {
            ToastUtils.toastShow(activity, "账户信息异常，请重新登录");
            return;
        }

        if (IsFastClickUtils.isFastClick(300)) {
            LogUtil.e("多次点击，返回...................");
            return;
        }

        ShLoadingDialog.showDialogForLoading(mAcivity);
        OrderRepository.provide().loadPaySwitch(NofBaseInfo.gChannelId, CommonFunctionUtils.getSiteId(mAcivity), NofSDK.getInstance().getUser().getUsername(), new com.teldetro.gamesdk.data.source.order.Contract.loadPaySwitchCallBack() {
            @Override
            public void onPaySwitch(SwitchPlatformBean data) {
                ShLoadingDialog.cancelDialogForLoading();
                // isGetOrder is tested when the switch arrives, not when the pay call starts, so
                // two calls that pass the tap guard both load the switch before one of them is
                // refused.
                if (!isGetOrder) {
                    isGetOrder = true;
                    // Stored before ordering so getOrder and setOrderInfo read the same platform
                    // for this order.
                    mPayPlatformFlag = data.getData().getPlatform();
                    if (isShengHong() || data.getData().getPlatform() == 1) {
                        getOrder(activity, params);
                    } else {
                        getOrderByChannel(activity, params);
                    }
                } else {
                    ToastUtils.toastShow(activity, "订单获取中，请勿重复下单");
                }
            }

            @Override
            public void onDataNotAvailable(int errCode, String errMsg) {
                ShLoadingDialog.cancelDialogForLoading();
                ToastUtils.toastShow(activity, "获取支付开关失败");
            }
        });

    }

    public void setAuthenticationCallBack(AuthenticationCallBack authenticationCallBack) {
        this.authenticationCallBack = authenticationCallBack;
    }

    /**
     * Does nothing when no callback was set.
     */
    public void setAuthenticationSucc(int code, String msg) {
        if (authenticationCallBack != null) {
            authenticationCallBack.realNameAuthenticatSucc(code, msg);
        }
    }

    /**
     * Only stores the orientation in NofBaseInfo; the Activity itself is not rotated here.
     */
    public void setScreenOrientation(int orientation) {
        switch (orientation) {
            case 0: // 竖屏
                NofBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case 1: // 横屏
                NofBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            default:
                // 自适应
                NofBaseInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
    }

    public void setUserExtraDataString(String userExtraDataString) {
        this.mUserExtraDataString = userExtraDataString;
    }

    /**
     * Clears the session's info bean, the stored user and the role data string; sdkLogout's
     * success and listener code 8 both call it.
     */
    private void setUserInfoNull() {
        NofBaseInfo.gSessionObj.setInfoBean(getActivity(), null);
        NofSDK.getInstance().setUser(null);
        if (NofSDK.getInstance().getUser() != null) {
            NofSDK.getInstance().getUser().setExtension("");
            NofSDK.getInstance().getUser().setSdkUserID("");
            NofSDK.getInstance().getUser().setSdkUserName("");
            NofSDK.getInstance().getUser().setToken("");
            NofSDK.getInstance().getUser().setUserID(0);
            NofSDK.getInstance().getUser().setUsername("");
            NofSDK.getInstance().getUser().setSuc(false);
        }
        setUserExtraDataString("");
    }

    /**
     * Entry point that must run before initSDK: stores the callback, Activity and view model,
     * reads the advance-init flag, fills app info and hooks plugin and HTTP error listeners. A
     * missing game id or key shows a dialog whose only button finishes the Activity, but the
     * domain load below still starts.
     */
    public void showAgreement(Activity activity, NofSDKAgreementCallBack sdkAgreementCallBack) {
        mNofSDKAgreementCallBack = sdkAgreementCallBack;
        mConnectSDKViewModel = new ConnectSDKViewModel(this);
        mAcivity = activity;
        mIsAdvanceInitChannel = NofSDK.getInstance().getSDKParams().getBoolean("isAdvanceInitChannel", false);

        setAppInfo(activity);
        SDKPlugin.getInstance().init();
        SDKPlugin.getInstance().setPluginResultListener(new PluginResultCallback());
        NofHttpUtils.getInstance().setOnBusinessErrorCodeListener(new BusinessErrorCodeListener());
        //检测参数
        int gameId = ShHttpUtils.getIntFromMateData(activity, "NOF_GAME_ID");// 获取游戏Id
        String gameKey = ShHttpUtils.getStringFromMateData(activity, "NOF_APP_KEY");// 获取游戏Key
        if (gameId == 0 || TextUtils.isEmpty(gameKey)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("ERROR : 参数不全");
            builder.setMessage("appid : " + gameId + "\nappkey : " + gameKey);
            builder.setCancelable(false);
            builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.finish();
                }
            });
            builder.show();
        } else {
            LogUtil.i("appid : " + gameId + "\nappkey : " + gameKey);
        }
        initBackupDomain();
    }

    /**
     * The channel's own privacy dialog is used only on non-own builds whose SDK params set
     * "isShowChannelPrivacy"; all others show the SDKPlugin agreement with the init-before data.
     */
    public void showAgreementDialog() {
        boolean isNeedChannelPrivacy = NofSDK.getInstance().getSDKParams().getBoolean("isShowChannelPrivacy", false);
        if (!isShengHong() && isNeedChannelPrivacy) {
            //调用渠道协议
            com.teldetro.sdk.plugin.NofUser.getInstance().showAgreementDialog();
        } else {
            SDKPlugin.getInstance().showAgreement(getActivity(), getInitBeforeBean());
        }
    }

    /**
     * A non-empty service value from the announcement is written into the cached INITLOGINDATA
     * customer before showing, so later readers of that cache see it. A null bean skips the cache
     * step but is still passed to the plugin.
     */
    public void showAnnouncementDialog(AnnouncementBean announcementBean) {

        if (announcementBean != null && announcementBean.getData() != null) {
            //将客服信息写入缓存的初始化数据
            if (!TextUtils.isEmpty(announcementBean.getData().getOnKf())) {
                InitBean bean = JsonUtils.fromJson((String) NofUtils.get(getActivity(), "INITLOGINDATA", ""), InitBean.class);
                if (bean != null && bean.getData() != null && bean.getData().getCustomer() != null) {
                    bean.getData().getCustomer().setOnkf(announcementBean.getData().getOnKf());
                    NofUtils.put(getActivity(), "INITLOGINDATA", JsonUtils.toJson(bean));
                }
            }
        }

        SDKPlugin.getInstance().showAnnouncement(getActivity(), announcementBean);
    }

    /**
     * Builds the error text from code and message and shows it in the plugin's error dialog.
     */
    public void showErrorAuthResult(int code, String msg) {
        String errorTips = "亲爱的玩家，您好！登录异常[" + code + ":" + msg + "]，请尽快联系客服协助解决。";
        SDKPlugin.getInstance().showErrorDialogTips(getActivity(), errorTips);
    }

    /**
     * Retry reruns requestInitBefore or initConfig, depending on which step failed; without
     * network it shows a toast and leaves the dialog up. The dialog is the shared ShCommomDialog
     * default instance, dismissed only after the retry has started.
     */
    public void showInitFailTipsDialog(final Activity activity, final int code, String msg, final boolean isInitBefore) {

        String errorMsg = "亲爱的玩家，您好！初始化异常，请检查网络，如有需要请联系客服\n错误码：" + code + "\n" + msg;
        ShCommomDialog dialog = ShCommomDialog.getDefault().setContent(errorMsg).setDiaCancelable(false).setShowOneBtn(true).setLeftBtnText("点击重试").setLiftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!CommonFunctionUtils.isNetWorkAvailable(activity)) {
                        ToastUtils.toastShow(activity, "网络不可用");
                        return;
                    }
                    if (isInitBefore) {
                        requestInitBefore();
                    } else {
                        initConfig(activity, new Bundle());
                    }
                    ShCommomDialog.getDefault().dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //小米 Android 12 及以上提示检查联网权限，并提供应用设置入口
        if (SystemUtil.getDeviceBrand().equals("Xiaomi") && Build.VERSION.SDK_INT >= 31) {
            dialog.setContent("亲爱的玩家，您好！初始化异常，请检查网络并重启应用，如使用MIUI13系统，请确实应用是否已允许联网权限，如有需要请联系客服\n错误码：" + code + "\n" + msg);
            dialog.setRightBtnText("应用设置");
            dialog.setShowOneBtn(false);
            dialog.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                }
            });
        }
        dialog.show(activity.getFragmentManager(), "initFailDialog");
    }

    /**
     * Without a stored user name the announcement is loaded anonymously; otherwise with the name
     * and session id.
     */
    public void startAnnouncementDia() {
        if (TextUtils.isEmpty(NofBaseInfo.gSessionObj.getUname())) {
            mConnectSDKViewModel.loadAnnouncementDialog("", "");
        } else {
            mConnectSDKViewModel.loadAnnouncementDialogAfterLogin(NofBaseInfo.gSessionObj.getUname(), NofBaseInfo.gSessionObj.getSessionid());
        }
    }

    /**
     * 打开个人中心
     */
    public void startGameCenter() {
        LogUtil.i("startGameCenter");
        if (!isShengHong()) {
            com.teldetro.sdk.plugin.NofUser.getInstance().startGameCenter(NofBaseInfo.gChannelId);
        } else {
            if (NofSDK.getInstance().getUser() == null || NofSDK.getInstance().getUser().getUserID() == 0 || TextUtils.isEmpty(NofSDK.getInstance().getUser().getToken())) {
                NofAPI.getInstance().login(mAcivity);
                return;
            }
            SDKPlugin.getInstance().showUserCenterDialog(getActivity());
        }
    }

    /**
     * 上传用户信息接口
     */
    public void submitExtendData(Activity activity, NofUserExtraData userExtraData) {
        //非自有渠道时同时上报给渠道
        if (!isShengHong()) {
            com.teldetro.sdk.plugin.NofUser.getInstance().submitExtraData(userExtraData);
        }
        if (userExtraData.getDataType() < 0 || userExtraData.getDataType() > 6) {
            Log.e("nof", "error datatype:" + userExtraData.getDataType() + "!上报数据datatype不能大于6也不能小于0");
            return;
        }
        String userId = userExtraData.getUserID() + "";
        if (userId.equals("0") && NofSDK.getInstance().getUser() != null) {
            userId = NofSDK.getInstance().getUser().getUserID() + "";
        }
        String userName = NofSDK.getInstance().getUser() == null ? "nologin" : NofSDK.getInstance().getUser().getUsername() + "";

        // Reporting and storing the JSON happen before the type 2 checks below, so bad role data
        // is still sent.
        mConnectSDKViewModel.roleReport(userId, userName, userExtraData);
        LogReportUtils.getDefault().submitExtendData(activity, userExtraData);
        setUserExtraDataString(JsonUtils.toJson(userExtraData));

        // For type 2 only the first bad field is shown, e.g. roleId "5" and roleName "0" gives the
        // roleName message.
        if (userExtraData.getDataType() == 2) {
            String errorTips = "";
            if (TextUtils.isEmpty(userExtraData.getRoleID()) || "0".equals(userExtraData.getRoleID())) {
                errorTips = "roleId不正确";
            } else if (TextUtils.isEmpty(userExtraData.getRoleName()) || "0".equals(userExtraData.getRoleName())) {
                errorTips = "roleName不正确";
            } else if (TextUtils.isEmpty(userExtraData.getServerID()) || "0".equals(userExtraData.getServerID())) {
                errorTips = "ServerId不正确";
            } else if (TextUtils.isEmpty(userExtraData.getServerName()) || "0".equals(userExtraData.getServerName())) {
                errorTips = "ServerName不正确";
            } else if (TextUtils.isEmpty(userId) || "0".equals(userId)) {
                errorTips = "userId不正确";
            }

            if (!TextUtils.isEmpty(errorTips)) {

                SDKPlugin.getInstance().showErrorDialogTips(getActivity(), errorTips);
            }
        }
    }

    /**
     * Hooked into NofHttpUtils by showAgreement; only error code 30060009 triggers an action, the
     * plugin's login-expired flow, and every other code is ignored.
     */
    private class BusinessErrorCodeListener implements NofHttpUtils.OnBusinessErrorCodeListener {

        @Override
        public void onErrorCodeNotice(int errorCode, String msg) {
            if (errorCode == 30060009) {
                // 登录过期处理
                SDKPlugin.getInstance().loginOverdue(getActivity());
            }
        }
    }

    /**
     * Set on SDKPlugin in showAgreement; turns plugin events into worker tasks, NofSDK results,
     * game callbacks and logouts through the shared instance.
     */
    private class PluginResultCallback implements PluginResultListener {

        @Override
        public void checkOrderResult(int code, String orderID) {
            // Hands the order id and code to the worker with 5000 as given.
            getTwWorker().checkOrderResult(code, orderID, 5000);
        }

        @Override
        public void deleteDatabaseOrder(NofPayParams NofPayParams) {
            getTwWorker().delDbOrderInfo(NofPayParams);
        }

        @Override
        public void onAgreementAndPermissionSuccess() {
            if (mNofSDKAgreementCallBack != null) {
                mNofSDKAgreementCallBack.onAccept();
            }
        }

        /**
         * Code 38 is reported before the logout, so the game hears of the deletion first.
         */
        @Override
        public void onDeleteAccountSuccess() {
            NofSDK.getInstance().onResult(38, "delete account success");
            NofConnectSDK.getInstance().sdkLogout(NofConnectSDK.getInstance().getActivity());
        }

        @Override
        public void onLoginSuccess(String uname, String account) {
            NofSDK.getInstance().onLoginResult(uname, account);
        }

        @Override
        public void onLogout() {
            NofConnectSDK.getInstance().sdkLogout(NofConnectSDK.getInstance().getActivity());
        }

        /**
         * The bean's code is set to 1 whatever code arrives, while the game callback receives the
         * plugin's own code.
         */
        @Override
        public void onRealNameSuccess(int code, int age) {
            NofConnectSDK.getInstance().getAuthenticationBean().setAge(age);
            NofConnectSDK.getInstance().getAuthenticationBean().setCode(1);

            NofConnectSDK.getInstance().setAuthenticationSucc(code, "认证成功");
        }

        @Override
        public void onResult(int code, String message) {
            NofSDK.getInstance().onResult(code, message);
        }

        @Override
        public void onUpdateLoginInfo() {
            // Refreshes stored login info with the current session id through the view model.
            mConnectSDKViewModel.updateLoginInfo(getActivity(), NofBaseInfo.gSessionObj.getSessionid());
        }
    }
}
