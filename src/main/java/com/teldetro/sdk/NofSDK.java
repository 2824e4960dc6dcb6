/*
 * Coordinates the host-facing side of a game SDK. Host Application and Activity lifecycle calls
 * are passed on to proxy application listeners and activity callbacks. Login data from a channel
 * or the platform goes through a second verification request before the user is stored and
 * listeners are told. During Application creation it installs two providers that build the common
 * parameter map for HTTP requests from global values in NofBaseInfo, the current user and
 * caller-added special parameters. The expected call order is onAppAttachBaseContext, then
 * onAppCreate, then init with the Activity; the user, the login-in-progress flag and the listener
 * lists live on the one shared instance.
 */
package com.teldetro.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hardy.boom.Boom;
import com.hardy.boomextension.BoomAdapter;
import com.hardy.boomextension.SDKParam;
import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.ShActivityCallback;
import com.teldetro.game.sdk.ShConstants;
import com.teldetro.gamesdk.NofVersion;
import com.teldetro.gamesdk.base.dialog.ShLoadingDialog;
import com.teldetro.gamesdk.callback.LoginForResultListern;
import com.teldetro.gamesdk.callbackadapter.ExtraChangedCallBackAdapter;
import com.teldetro.gamesdk.data.source.access.AccessRepository;
import com.teldetro.gamesdk.data.source.access.Contract;
import com.teldetro.gamesdk.internal.MD5;
import com.teldetro.gamesdk.lifecycle.FrameworkLifecycleObserver;
import com.teldetro.gamesdk.lifecycle.FrameworkLifecycleProxy;
import com.teldetro.gamesdk.lifecycle.Lifecycle;
import com.teldetro.gamesdk.logreport.LogReportUtils;
import com.teldetro.gamesdk.manager.ChannelControlManager;
import com.teldetro.gamesdk.net.http.CommomCallBack;
import com.teldetro.gamesdk.net.http.NofHttpRequest;
import com.teldetro.gamesdk.net.http.NofHttpUtils;
import com.teldetro.gamesdk.net.model.GetTokenResult;
import com.teldetro.gamesdk.net.model.LoginInfoBean;
import com.teldetro.gamesdk.sql.dao.Order;
import com.teldetro.gamesdk.sql.utils.OrderDbUtils;
import com.teldetro.gamesdk.statistics.util.Util;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.CommonFunctionUtils;
import com.teldetro.gamesdk.utils.ContextHolder;
import com.teldetro.gamesdk.utils.FromMateDataUtils;
import com.teldetro.gamesdk.utils.GetSingInfoUtils;
import com.teldetro.gamesdk.utils.JsonUtils;
import com.teldetro.gamesdk.utils.LogUtil;
import com.teldetro.gamesdk.utils.MobileInfoUtil;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.SafeLibUtil;
import com.teldetro.gamesdk.utils.ShEncryptUtils;
import com.teldetro.gamesdk.utils.ShHttpUtils;
import com.teldetro.gamesdk.utils.ShUtils;
import com.teldetro.gamesdk.utils.SystemUtil;
import com.teldetro.sdk.connect.NofConnectSDK;
import com.teldetro.sdk.plugin.SDKPlugin;
import com.teldetro.sdk.plugin.ShPay;
import com.teldetro.sdk.utils.SDKBoomAdapter;
import com.google.gson.Gson;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * One shared instance reached through getInstance, so every caller reads and writes the same user,
 * listener lists, login flag and special parameters held below.
 */
public class NofSDK {

    /**
     * 伪造的包名
     * Package prefix for application proxy class names starting with ".".
     */
    private static final String DEFAULT_PKG_NAME = String.valueOf(new char[]{'c', 'o', 'm', '.', 'a', '.', 'b', '.', 'c', '.', 'a'});

    /**
     * 定义在AndroidManifest中的伪应用的key 可以自定义
     * This is the AndroidManifest's application proxy name key.
     */
    private static final String APP_PROXY_NAME = "TANWAN_APPLICATION_PROXY_NAME";

    /**
     * Plugin parameters loaded in onAppAttachBaseContext. onLoginResultSuccess and
     * onResultByChannel read the isAdvanceInitChannel flag from it, so both depend on the attach
     * step having run first.
     */
    public NofSDKParams developInfo;

    /**
     * Activity passed to init; used for the loading dialog at login, for the resume hook, and as
     * the fallback target in runOnMainThread.
     */
    private Activity context;
    /**
     * Created on the first call to getInstance and reused afterwards.
     */
    private static NofSDK instance;

    /**
     * Manifest meta-data loaded in onAppAttachBaseContext; its APP_PROXY_NAME entry decides which
     * proxy application listeners are created.
     */
    private Bundle metaData;
    /**
     * Copied from the user in onAuthResult and returned by getSDKUserID.
     */
    private String sdkUserID = null;
    public Application application;
    /**
     * Cached logged-in user. getUser refills it from the stored "global_user" JSON when it is
     * null, and setUser writes or clears both this field and the stored copy.
     */
    private com.teldetro.gamesdk.net.model.NofUser user = null;
    /**
     * Guards the lazy restore in getUser and the write in setUser, so a restore cannot interleave
     * with a new user being set.
     */
    private final Object lock = new Object();
    //登录结果回调
    private LoginForResultListern loginForResultListern;
    /**
     * Bound to the main looper in the constructor, so runnables posted through it run on the UI
     * thread no matter which thread posts them.
     */
    private final Handler mainThreadHandler;
    /**
     * True while a login verification is in flight. onLoginResult ignores new login data while it
     * is set; the success path, both verification failure callbacks and the exception handler each
     * clear it.
     */
    private boolean mIsLogin;

    /**
     * Receive auth results and result codes in registration order; setSDKListener keeps out null
     * and duplicate entries.
     */
    private final List<NofSDKListener> listeners = new ArrayList<NofSDKListener>();

    /**
     * Receive each forwarded Activity event in the order they were added by setActivityCallback.
     */
    private final List<ShActivityCallback> activityCallbacks = new ArrayList<>(1);

    /**
     * Proxy application listeners built by reflection from meta-data; emptied and rebuilt on every
     * onAppAttachBaseContext call.
     */
    private final List<NofApplicationListener> applicationListeners = new ArrayList<NofApplicationListener>(2);

    // 保存接口
    private GetToketResultCallBack getToketResultCallBack;

    //特殊参数接口自定义添加公参
    private ConcurrentHashMap<String, String> mSpecialCommonParams = new ConcurrentHashMap<>();

    private NofSDK() {
        // Created here once, so runOnMainThread always has a handler to post to.
        mainThreadHandler = new Handler(Looper.getMainLooper());
    }

    public static NofSDK getInstance() {
        // The first call creates the instance; later calls return the same object.
        if (instance == null) {
            instance = new NofSDK();
        }
        return instance;
    }

    //初始化http请求的通用参数
    private void initCommonRequestParamsListener(Context context) {

        //新接口逻辑，加密
        NofHttpUtils.getInstance().setOnCommonParamsListener(new NofHttpUtils.OnCommonParamsListener() {
            // Provider for the newer request format. It builds a fresh map on every call from
            // global SDK state, app version and signing digests, plus device details when
            // getExtraParams is true. It reads the context captured when
            // initCommonRequestParamsListener was called.
            @Override
            public Map<String, String> getCommonParams(boolean getExtraParams) {
                String appid = NofBaseInfo.gAppId;
                long timeStamp = System.currentTimeMillis();
                String packageName = "";
                String agentType = "";
                // With a null context, package name and agent type stay empty strings; the helper
                // calls below still receive the null context.
                if (context != null) {
                    packageName = context.getPackageName();
                    if (FromMateDataUtils.getObjectFromMateData(context, "AGENT_TYPE_ID") != null) {
                        agentType = FromMateDataUtils.getObjectFromMateData(context, "AGENT_TYPE_ID") + "";
                    }
                }

                // IdentityHashMap compares keys by reference. Repeated puts of the same literal
                // key replace each other, because literals are interned. A special parameter whose
                // key matches a built-in key only by text is a different String object and is
                // stored as a separate entry.
                Map<String, String> map = new IdentityHashMap<>();
                map.put("placeid", CommonFunctionUtils.getSiteId(context));//渠道siteid（腾讯媒体）
                map.put("agent_id", CommonFunctionUtils.getAgentId(context));//渠道agent（腾讯媒体）
                map.put("assets_placeid", CommonFunctionUtils.getAssetsSiteId(context));//固定渠道siteid（官网）
                map.put("assets_agent_id", CommonFunctionUtils.getAssetsAgentId(context));//固定渠道agent（官网）
                map.put("time", timeStamp + "");
                map.put("appid", appid);
                map.put("os", "android");
                map.put("mtype", NofBaseInfo.gChannelId);
                // agentTypeID is sent only when the manifest meta-data holds AGENT_TYPE_ID.
                if (!TextUtils.isEmpty(agentType)) {
                    map.put("agentTypeID", agentType);
                }
                map.put("json", "1");
                map.put("sdk_version", NofVersion.getVersionName() + "");
                map.put("sdk_version_code", NofVersion.getVersionCode() + "");
                map.put("app_version", CommonFunctionUtils.getVersion(context));
                map.put("app_version_code", String.valueOf(CommonFunctionUtils.getVersionCode(context)));
                map.put("package_name", packageName);
                map.put("signature_md5", GetSingInfoUtils.signatureMD5(context));
                map.put("signature_sha1", GetSingInfoUtils.signatureSHA1(context));
                map.put("signature_sha256", GetSingInfoUtils.signatureSHA256(context));
                //请求ID：appKey+时间戳+随机数MD5加密
                map.put("request_id", MD5.getMD5String(NofBaseInfo.gAppKey + timeStamp + new Random().nextInt(65535)));
                map.put("trace_id", NofHttpUtils.getInstance().getTraceId());
                // Device and network details are added only when the caller asks for them. The
                // hardware and memory block inside is further limited to the isShengHong case.
                if (getExtraParams) {
                    if (NofConnectSDK.isShengHong()) {
                        map.put("mnos", SystemUtil.getNetwordType(context) + "");
                        map.put("memory", MobileInfoUtil.getRamTotalMemory()); //内存
                        map.put("remain_memory", MobileInfoUtil.getRamAvailableMemory(context)); //剩余内存
                        map.put("cpu_name", MobileInfoUtil.getCpuHardWare());
                        map.put("cpu_max_frequency", MobileInfoUtil.getCpuMaxFrep()); //CPU频率
                        map.put("cpu_count", MobileInfoUtil.getCpuCores() + "");
                        map.put("disk_size", MobileInfoUtil.getRomTotalMemory());   //总磁盘
                        map.put("remain_disk_size", MobileInfoUtil.getRomAvailableMemory());    //磁盘剩余
                        map.put("resolution", MobileInfoUtil.getScreenResolution(context));    //分辩率 w*h
                        map.put("mac", SafeLibUtil.getMacAddress(context));
                    }
                    // des_data is left out entirely while NofBaseInfo.gDes is null.
                    if (NofBaseInfo.gDes != null) {
                        map.put("des_data", NofBaseInfo.gDes);
                    }
                    map.put("uuid", Util.getDeviceParams(context));
                    map.put("oaid", NofBaseInfo.gOAId);
                    map.put("devicebrand", SystemUtil.getDeviceBrand());
                    map.put("model", SystemUtil.getSystemModel());
                    map.put("system_version", SystemUtil.getSystemVersion());
                    map.put("system_version_code", String.valueOf(SystemUtil.getSystemVersionCode()));
                    map.put("sim_type", "");
                    map.put("ipv4", NofBaseInfo.IPV4);
                    map.put("ipv6", NofBaseInfo.IPV6);
                }
                // sessionid is sent only after a session has been stored, for example by
                // setInfoBean in channelLoginVerify's success path.
                if (!TextUtils.isEmpty(NofBaseInfo.gSessionObj.getSessionid())) {
                    map.put("sessionid", NofBaseInfo.gSessionObj.getSessionid());
                }
                // getUser may restore a user saved earlier, so user_id and user_name can be sent
                // before any login completes in the current process.
                if (NofSDK.getInstance().getUser() != null) {
                    map.put("user_id", NofSDK.getInstance().getUser().getUserID() + "");
                    map.put("user_name", NofSDK.getInstance().getUser().getUsername());
                }
                // Reads the value saved under MEDIA_SITE_ID, defaulting to an empty string when
                // none was saved.
                map.put("media_site_id", (String) NofUtils.get(context, NofUtils.MEDIA_SITE_ID, ""));  //媒体渠道编号 - 如广点通、头条等等
                map.put("media_sdk_version", NofBaseInfo.mediaSdkVersion);                   //媒体SDK版本

                // Caller-added parameters are put last. The ConcurrentHashMap lets this loop run
                // while other threads add or remove entries.
                for (String key : mSpecialCommonParams.keySet()) {
                    map.put(key, mSpecialCommonParams.get(key));
                }
                return map;
            }
        });

        //老接口逻辑，md5加密
        NofHttpUtils.getInstance().setOnOldCommonParamsListener(new NofHttpUtils.OnCommonParamsListener() {
            // Provider for the older request format. It uses camel-case names for several keys,
            // adds an MD5 sign and always includes device identifiers. It ignores getExtraParams
            // and adds no sessionid. It reads its context from NofBaseInfo.gContext on each call
            // rather than from a captured one.
            @Override
            public Map<String, String> getCommonParams(boolean getExtraParams) {
                String appid = NofBaseInfo.gAppId;
                long timeStamp = System.currentTimeMillis();
                String packageName = "";
                String agentType = "";
                Context ctx = NofBaseInfo.gContext;
                if (ctx != null) {
                    packageName = ctx.getPackageName();
                    if (FromMateDataUtils.getObjectFromMateData(ctx, "AGENT_TYPE_ID") != null) {
                        agentType = FromMateDataUtils.getObjectFromMateData(ctx, "AGENT_TYPE_ID") + "";
                    }
                }
                // The sign is the MD5 of the app key followed by the timestamp that is also sent
                // as "time". For key "k" and time 1000 it hashes "k1000", so the receiver can
                // recompute it from the sent time.
                String sign = MD5.getMD5String(NofBaseInfo.gAppKey + timeStamp + "");
                Map<String, String> map = new IdentityHashMap<>();
                map.put("placeid", CommonFunctionUtils.getSiteId(ctx));//渠道siteid（腾讯媒体）
                map.put("agent_id", CommonFunctionUtils.getAgentId(ctx));//渠道agent（腾讯媒体）
                map.put("assets_placeid", CommonFunctionUtils.getAssetsSiteId(ctx));//固定渠道siteid（官网）
                map.put("assets_agent_id", CommonFunctionUtils.getAssetsAgentId(ctx));//固定渠道agent（官网）
                map.put("sign", sign);
                map.put("time", timeStamp + "");
                map.put("appid", appid);
                map.put("os", "android");
                map.put("mtype", NofBaseInfo.gChannelId);
                if (!TextUtils.isEmpty(agentType)) {
                    map.put("agentTypeID", agentType);
                }
                // Unlike the newer provider, uuid and oaid are always sent here, not only with
                // extra parameters.
                map.put("uuid", Util.getDeviceParams(ctx));
                map.put("oaid", NofBaseInfo.gOAId);
                map.put("json", "1");
                map.put("sdkversion", NofVersion.getVersionName() + "");
                map.put("sdkVersionCode", NofVersion.getVersionCode() + "");
                map.put("appVersion", CommonFunctionUtils.getVersion(ctx));
                map.put("appVersionCode", String.valueOf(CommonFunctionUtils.getVersionCode(ctx)));
                map.put("packageName", packageName);
                map.put("signatureMD5", GetSingInfoUtils.signatureMD5(ctx));
                map.put("signatureSHA1", GetSingInfoUtils.signatureSHA1(ctx));
                map.put("signatureSHA256", GetSingInfoUtils.signatureSHA256(ctx));
                map.put("devicebrand", SystemUtil.getDeviceBrand());
                map.put("model", SystemUtil.getSystemModel());
                map.put("systemversion", SystemUtil.getSystemVersion());
                //请求ID：appKey+时间戳+随机数MD5加密
                map.put("request_id", MD5.getMD5String(NofBaseInfo.gAppKey + timeStamp + new Random().nextInt(65535)));
                map.put("trace_id", NofHttpUtils.getInstance().getTraceId());

                // Same hardware and memory block as the newer provider, with the same isShengHong
                // condition but no extra-parameter switch.
                if (NofConnectSDK.isShengHong()) {
                    map.put("mnos", SystemUtil.getNetwordType(ctx) + "");
                    map.put("memory", MobileInfoUtil.getRamTotalMemory()); //内存
                    map.put("remain_memory", MobileInfoUtil.getRamAvailableMemory(ctx)); //剩余内存
                    map.put("cpu_name", MobileInfoUtil.getCpuHardWare());
                    map.put("cpu_max_frequency", MobileInfoUtil.getCpuMaxFrep()); //CPU频率
                    map.put("cpu_count", MobileInfoUtil.getCpuCores() + "");
                    map.put("disk_size", MobileInfoUtil.getRomTotalMemory());   //总磁盘
                    map.put("remain_disk_size", MobileInfoUtil.getRomAvailableMemory());    //磁盘剩余
                    map.put("resolution", MobileInfoUtil.getScreenResolution(ctx));    //分辩率 w*h
                    map.put("mac", SafeLibUtil.getMacAddress(ctx));
                }
                if (NofBaseInfo.gDes != null) {
                    map.put("des_data", NofBaseInfo.gDes);
                }
                // getUser may restore a stored user here as well, so user fields can appear before
                // a login in this process.
                if (NofSDK.getInstance().getUser() != null) {
                    map.put("user_id", NofSDK.getInstance().getUser().getUserID() + "");
                    map.put("user_name", NofSDK.getInstance().getUser().getUsername());
                }
                map.put("media_site_id", (String) NofUtils.get(ctx, NofUtils.MEDIA_SITE_ID, ""));  //媒体渠道编号 - 如广点通、头条等等
                map.put("media_sdk_version", NofBaseInfo.mediaSdkVersion);                   //媒体SDK版本

                // Caller-added parameters are appended last, with the same by-reference key
                // behaviour as the newer provider.
                for (String key : mSpecialCommonParams.keySet()) {
                    map.put(key, mSpecialCommonParams.get(key));
                }
                return map;
            }
        });

    }

    private void loadIPV46() {
        // Both lookups run asynchronously. Their results land in NofBaseInfo.IPV4 and IPV6, which
        // the newer provider sends only in extra-parameter maps; a failure leaves the previous
        // values in place.
        String url = "http://ip.sdk-host.example";
        NofHttpUtils.getInstance().postV2(false).url(url).setEncrypt(true).build()
                .execute(new CommomCallBack() {
                    @Override
                    public void onFailure(int i, String s) {

                    }

                    @Override
                    public void onSucceed(String s, String s2, NofHttpRequest twHttpRequest) {
                        if (s.length() < 16) {
                            NofBaseInfo.IPV4 = s;
                        }

                    }
                });

        String urlv6 = "http://ipv6.sdk-host.example";
        NofHttpUtils.getInstance().postV2(false).url(urlv6).setEncrypt(true).build()
                .execute(new CommomCallBack() {
                    @Override
                    public void onFailure(int i, String s) {

                    }

                    @Override
                    public void onSucceed(String s, String s2, NofHttpRequest twHttpRequest) {
                        // Only response bodies shorter than 130 characters are stored as the IPv6
                        // value.
                        if (s.length() < 130) {
                            NofBaseInfo.IPV6 = s;
                        }
                    }
                });
    }

    /**
     * 用于包装函数
     * This function is wrapped for the application proxy class.
     */
    private NofApplicationListener newApplicationInstance(String className) {

        try {
            // Returns null for a null or blank name, and after printing the error when the class
            // cannot be found, instantiated or accessed. A loaded class that is not a
            // NofApplicationListener throws ClassCastException, which these catches do not handle.
            if (className == null || className.trim().length() == 0) {
                return null;
            }

            // A leading dot makes the name relative to DEFAULT_PKG_NAME; for example ".MyApp"
            // becomes that prefix followed by ".MyApp".
            if (className.startsWith(".")) {
                className = DEFAULT_PKG_NAME + className;
            }

            Class<?> cls = Class.forName(className);
            // Class.newInstance needs an accessible no-argument constructor, so listener classes
            // must provide one.
            return (NofApplicationListener) cls.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 登录结果回调
     *
     * @param user 平台登录后的返回的数据
     * @param isAllowCallbackToCp
     */
    private void onAuthResult(com.teldetro.gamesdk.net.model.NofUser user, String channelId, boolean isAllowCallbackToCp) {
        // Reached from onLoginResultSuccess after the token and user id checks pass. For a
        // non-null user it assigns the field directly, so the stored "global_user" copy is not
        // rewritten here. It then marks the user successful and restarts checks for the first
        // failed payment order and for failed report orders. The announcement check, token
        // callback and listeners run whether or not a user was given.
        ShLoadingDialog.cancelDialogForLoading();
        if (user != null) {
            this.sdkUserID = user.getSdkUserID();
            this.user = user;
            // 更新登录状态
            this.user.setSuc(true);
            //拿到用户数据，查询下有没有失败支付订单
            Order order = OrderDbUtils.getDefault().queryFirstOrderInfoByPayFail(context);
            // Only the first order flagged as payment-failed is re-checked, using its saved pay
            // params and the hash code of its order id.
            if (order != null) {
                LogUtil.e("有支付订单,发起查询");
                //已经支付失败的订单
                NofConnectSDK.getInstance().getTwWorker().checkOrderResult(order.getOrderId().hashCode(), order.getPayParams(), 5000);
            }

            //拿到用户数据，查询下有没有报平台失败订单
            NofConnectSDK.getInstance().getTwWorker().queryFailReportOrderInfo();

        }
        // 检测是否有公告
        NofConnectSDK.getInstance().startAnnouncementDia();

        // The token callback receives true exactly when a user was passed in.
        if (getToketResultCallBack != null) {
            getToketResultCallBack.getTokenResult(user != null ? true : false);
        }
        for (NofSDKListener l : listeners) {
            l.onAuthResult(user, isAllowCallbackToCp);
        }
    }

    /**
     * 用户同意协议
     */
    public void acceptAgree() {
        // Does nothing when no agreement callback is registered.
        if (NofConnectSDK.getInstance().getTwSDKAgreementCallBack() != null) {
            NofConnectSDK.getInstance().getTwSDKAgreementCallBack().onAccept();
        }
    }

    /**
     * 添加一个媒体失败订单
     */
    public void addMediaReportOrderInfoToDBForFail(NofPayParams twPayParams) {
        LogUtil.e("添加一个媒体失败订单");
        // Saves a report-fail order (flag 1) only when none with this id and flag exists, so
        // repeated calls for one order keep a single row. The failed-report query at the end runs
        // in either case.
        if (OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(NofConnectSDK.getInstance().getActivity(), twPayParams.getOrderID(), 1) == null) {
            Order order = new Order();
            order.setOrderId(twPayParams.getOrderID());
            order.setIsReportFail(1);
            order.setPayParams(JsonUtils.toJson(twPayParams));
            OrderDbUtils.getDefault().saveOrderInfo(NofConnectSDK.getInstance().getActivity(), order);
            LogUtil.e("添加一个媒体失败订单,  添加成功");
        }
        NofConnectSDK.getInstance().getTwWorker().queryFailReportOrderInfo();
    }

    /**
     * 增加一个特殊接口的参数
     */
    public void addSpecialCommonParams(String key, String value) {
        // Each entry is added to every later map from both providers until removed.
        // ConcurrentHashMap throws NullPointerException for a null key or value.
        mSpecialCommonParams.put(key, value);
    }

    /**
     * 渠道登录二次验证
     *
     * @param openid
     * @param accessToke
     * @param extension
     * @param channelId
     * @param isAllowCallbackToCp
     */
    public void channelLoginVerify(String openid, String accessToke, String extension, String channelId, boolean isAllowCallbackToCp) {

        // Sends openid, token and the raw extension string for verification. A failure clears the
        // login flag, closes the dialog, shows and reports the error, and tells the result
        // listener. A success stores the session and continues in onLoginResultSuccess.
        AccessRepository.provide().loginChannelConfirm(openid, accessToke, extension, new Contract.OnLoginConfirmCallback() {
            @Override
            public void onLoginFail(int errorCode, String errorMessage, String errorRequestId, String errorTraceId) {
                mIsLogin = false;
                ShLoadingDialog.cancelDialogForLoading();
                NofConnectSDK.getInstance().showErrorAuthResult(errorCode, errorMessage);
                LogReportUtils.getDefault().onLoginErrorReport(1, errorCode, errorMessage, errorRequestId, errorTraceId);
                if (loginForResultListern != null) {
                    loginForResultListern.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onLoginSuccess(GetTokenResult twHttpBean) {
                //把登录结果转换成会话信息保存
                LoginInfoBean loginInfoBean = new LoginInfoBean();
                // The session is stored before onLoginResultSuccess runs, so requests made on the
                // success path already carry the new sessionid common parameter.
                LoginInfoBean.Data data = new LoginInfoBean.Data();
                data.setUid(twHttpBean.getData().getUserInfo().getUserID());
                data.setUname(twHttpBean.getData().getUserInfo().getUsername());
                data.setCancelResetLogin(twHttpBean.getData().getUserInfo().getCancel_reset_login());
                data.setCancelResetMsg(twHttpBean.getData().getUserInfo().getCancel_reset_msg());
                loginInfoBean.setData(data);
                loginInfoBean.setSessionId(twHttpBean.getSessionId());
                NofBaseInfo.gSessionObj.setInfoBean(NofConnectSDK.getInstance().getActivity(), loginInfoBean);

                onLoginResultSuccess(twHttpBean, channelId, isAllowCallbackToCp);
            }
        });
    }

    public void extraChanged(int eventCode, String placementId, Bundle extraData) {
        // Events are dropped while no adapter has been set.
        if (extraChangedCallBackAdapter != null) extraChangedCallBackAdapter.onExtraChanged(eventCode, placementId, extraData);
    }

    private ExtraChangedCallBackAdapter extraChangedCallBackAdapter;

    public void setExtraChangedCallBack(ExtraChangedCallBackAdapter extraChangedCallBackAdapter) {
        this.extraChangedCallBackAdapter = extraChangedCallBackAdapter;
    }

    public Application getApplication() {
        // Until onAppCreate assigns the field, the value comes from ContextHolder and is cast to
        // Application.
        if (application == null) {
            application = (Application) ContextHolder.getContext();
        }
        return application;
    }

    @Deprecated
    public Activity getContext() {
        return context;
    }

    public Handler getMainThreadHandler() {
        return mainThreadHandler;
    }

    public Bundle getMetaData() {
        return metaData;
    }

    public NofSDKParams getSDKParams() {
        return developInfo;
    }

    public String getSDKUserID() {
        return sdkUserID;
    }

    public com.teldetro.gamesdk.net.model.NofUser getUser() {
        // When no user is in memory and the "global_user" preference holds non-empty JSON, Gson
        // rebuilds the user under the lock. Returns null when nothing is stored.
        synchronized (lock) {
            if (this.user == null) {
                if (NofUtils.contains(application, "global_user")) {
                    String str = String.valueOf(NofUtils.get(application, "global_user", ""));
                    if (!TextUtils.isEmpty(str)) {
                        this.user = new Gson().fromJson(str, com.teldetro.gamesdk.net.model.NofUser.class);
                    }
                }
            }
        }
        return user;
    }

    public void init(Activity context) {
        // The Activity is kept before the plugins start, so code they run can reach it through
        // getContext.
        this.context = context;

        // Exceptions from the user and pay plugins are printed and swallowed, so init always
        // returns; ShPay is skipped if the user plugin throws first.
        try {
            com.teldetro.sdk.plugin.NofUser.getInstance().init();
            ShPay.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Activity的生命周期相关接口
     */

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each Activity event below is handed to every registered callback in registration order.
        if (activityCallbacks != null)
            for (ShActivityCallback c : activityCallbacks) {
                c.onActivityResult(requestCode, resultCode, data);
            }
    }

    /**
     * Application的生命周期相关接口
     */

    /**
     * <li>The application configuration has been changed.</li>
     *
     * @param app                the application instance
     * @param configuration see {@link Configuration}
     */
    public void onAppConfigurationChanged(Application app, Configuration configuration) {
        // Configuration changes go only to the proxy application listeners, not to the activity
        // callbacks.
        for (NofApplicationListener listener : applicationListeners) {
            listener.onTwProxyConfigurationChanged(configuration);
        }
    }

    /**
     * <li>To be invoked from Application#attachBaseContext(Context).</li>
     *
     * @param app the application instance
     */
    public void onAppAttachBaseContext(Application app, Context context) {
        // Cleared first so that a repeated attach does not keep listeners from an earlier run.
        applicationListeners.clear();
        developInfo = NofPluginFactory.getInstance().getSDKParams(context);
        metaData = NofPluginFactory.getInstance().getMetaData(context);
        try {
            // The lifecycle observer is loaded by class name; if it is missing or fails to
            // construct, the error is printed and startup continues without it.
            FrameworkLifecycleObserver observer = (FrameworkLifecycleObserver) Class.forName("com.teldetro.gamesdk.eventlistener.NofLifecycleListener").newInstance();

            Lifecycle.registerObservers(observer);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The proxy entry is comma-separated. For example, "com.x.A,,.B" creates two listeners:
        // the empty piece is skipped and ".B" gets the package prefix. Names that fail to load are
        // left out.
        if (this.metaData.containsKey(APP_PROXY_NAME)) {
            String[] metaName = this.metaData.getString(APP_PROXY_NAME).split(",");

            for (String name : metaName) {
                if (TextUtils.isEmpty(name)) continue;

                LogUtil.d("add a new application listener:" + name);

                NofApplicationListener app_listener = newApplicationInstance(name);
                if (app_listener != null)
                    applicationListeners.add(app_listener);
            }
        }

        // Every proxy listener gets attachBaseContext before the framework lifecycle proxy does.
        for (NofApplicationListener listener : applicationListeners) {
            listener.onTwProxyAttachBaseContext(context);
        }

        FrameworkLifecycleProxy.of().attachBaseContext(context);
    }

    /**
     * <li>Application#onCreate() is invoked</li>
     * <p>
     * <li>If you attached the application with this sign, you're expected to invoke it manually.</li>
     * <p>
     * <li><code><pre>
     * // Note: The developer is expected to invoke this method.
     *
     * &#064;Override
     * public void onCreate() {
     *   super.onCreate();
     *   NofSDK.getInstance().onAppCreate(this);
     * }
     * </pre></code></li>
     *
     * @param app the application instance
     */
    public void onAppCreate(Application app) {
        // Must follow onAppAttachBaseContext, because it forwards creation to the listeners built
        // there. ContextHolder and LogUtil are set up before anything else uses them.
        this.application = app;
        ContextHolder.init(application);
        LogUtil.init(application);

        for (NofApplicationListener listener : applicationListeners) {
            listener.onTwProxyCreate(app);
        }
        // The parameter providers are installed before loadIPV46 sends its requests.
        initCommonRequestParamsListener(application);
        //获取网络IP
        loadIPV46();

        FrameworkLifecycleProxy.of().onApp(application);
        LogReportUtils.getDefault().initLogReport(application);
        // Boom receives an SDKParam built from the value 10, the game and channel ids read as
        // integers from meta-data, the agent and site ids, and the SDK version name.
        Boom.init(app,
                new BoomAdapter(app,
                        new SDKBoomAdapter(),
                        new SDKParam(String.valueOf(10),
                                String.valueOf(ShHttpUtils.getIntFromMateData(application, "NOF_GAME_ID")),
                                CommonFunctionUtils.getAgentId(application),
                                CommonFunctionUtils.getSiteId(application),
                                String.valueOf(ShHttpUtils.getIntFromMateData(application, "NOF_CHANNELID")),
                                NofVersion.getVersionName())));

    }

    /**
     * Activity的生命周期相关接口
     */

    public void onBackPressed() {
        if (activityCallbacks != null)
            for (ShActivityCallback c : activityCallbacks) {
                c.onBackPressed();
            }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (activityCallbacks != null)
            for (ShActivityCallback c : activityCallbacks) {
                c.onConfigurationChanged(newConfig);
            }
    }

    @Deprecated
    public void onCreate(Bundle bundle) {
        if (activityCallbacks != null)
            for (ShActivityCallback c : activityCallbacks) {
                c.onCreate(bundle);
            }
    }

    public void onDestroy() {
        if (activityCallbacks != null)
            for (ShActivityCallback c : activityCallbacks) {
                c.onDestroy();
            }
    }

    /**
     * Keeps the default of allowing the result to be passed on to listeners.
     */
    public void onLoginResult(final String data, final String channelId) {
        onLoginResult(data, channelId, true);
    }

    public void onLoginResult(final String data, final String channelId, final boolean isAllowCallbackToCp) {

        try {

            // Ignores repeated login data while a verification is already running; the flag is
            // cleared by whichever path ends that verification.
            if (mIsLogin) {
                return;
            }
            mIsLogin = true;

            if (ShConstants.ISUPDATA_ACCOUNT) {
                ShConstants.ISUPDATA_ACCOUNT = false;
            }
            String d = URLDecoder.decode(data, "utf-8");
            String channelIdTemp = channelId;
            // An empty channel id falls back to the global channel id; onLoginResultQudao relies
            // on this.
            if (TextUtils.isEmpty(channelIdTemp)) {
                channelIdTemp = NofBaseInfo.gChannelId;
            }
            String appid = NofBaseInfo.gAppId + "";
            String appKey = NofBaseInfo.gAppKey;


            String sign = ShEncryptUtils.md5("appID=" + appid + "channelID=" + channelIdTemp + "extension=" + d + appKey).toLowerCase();

            // The dialog is shown on the Activity given to init, and one of the verification paths
            // closes it later.
            ShLoadingDialog.showDialogForLoading(getContext()); // 已经登录成功，显示提示信息

            // The platform path verifies the stored session by user name and session id. Other
            // channels must pass JSON data carrying openid and access_token.
            if (NofConnectSDK.isShengHong() || NofConnectSDK.getInstance().isTanwanLoginPlatform()) {
                //平台登录二次验证
                tawnanLoginVerify(channelIdTemp, isAllowCallbackToCp);
            } else {
                //从data中获取openid跟accessToken
                JSONObject json = new JSONObject(data);
                // optString returns an empty string for a missing key, so absent fields are sent
                // as empty values.
                String openid = json.optString("openid"); //拿到openid作为参数二次验证一次
                String access_token = json.optString("access_token"); //拿到access_token作为参数二次验证一次
                //渠道登录二次验证逻辑
                channelLoginVerify(openid, access_token, data, channelIdTemp, isAllowCallbackToCp);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            mIsLogin = false;
            ShLoadingDialog.cancelDialogForLoading();
            NofConnectSDK.getInstance().showErrorAuthResult(1, String.valueOf(e.getMessage()));
            if (loginForResultListern != null) {
                loginForResultListern.onError(1, String.valueOf(e.getMessage()));
            }
        }
    }

    public void onLoginResultQudao(final String data, final boolean isAllowCallbackToCp) {
        // Passes an empty channel id so that onLoginResult uses the global one.
        onLoginResult(data, "", isAllowCallbackToCp);
    }

    public void onLoginResultSuccess(GetTokenResult twHttpBean, String channelId, boolean isAllowCallbackToCp) {
        //二次验证成功
        mIsLogin = false;
        ShLoadingDialog.cancelDialogForLoading();
        // Rejects results with an empty token or a user id of 0. For example, token "abc" with id
        // 0 fails, while "abc" with id 5 continues.
        if (TextUtils.isEmpty(twHttpBean.getData().getUserInfo().getToken()) || (twHttpBean.getData().getUserInfo().getUserID() == 0)) {
            //二次验证失败
            NofConnectSDK.getInstance().showErrorAuthResult(1, "token或用户ID为空");
            if (loginForResultListern != null) {
                loginForResultListern.onError(1, "token或用户ID为空");
            }
            LogReportUtils.getDefault().onLoginErrorReport(1, 1, "uid或token为空", "", "");
            return;
        }

        // The result listener is told before onAuthResult updates the user and the SDK listeners.
        if (loginForResultListern != null) {
            loginForResultListern.onSucceed(twHttpBean);
        }

        // 认证成功，记录用户信息
        onAuthResult(twHttpBean.getData().getUserInfo(), channelId, isAllowCallbackToCp);
        // 上报登录信息

        if (twHttpBean.getData() != null && NofBaseInfo.gChannelId != null && NofConnectSDK.isShengHong() || ChannelControlManager.isTanwan()) {
            Fragment fragmentT = NofConnectSDK.getInstance().getActivity().getFragmentManager().findFragmentByTag("twRegisterSuccessDialog");
            // Login and retention reports are skipped while the registration-success dialog exists
            // and is visible. They are sent when that dialog is hidden or absent.
            if (fragmentT != null) {
                if (!((DialogFragment) fragmentT).isVisible()) {
                    LogReportUtils.getDefault().onLoginResult(twHttpBean.getData().getUserInfo().getUsername(), twHttpBean.getData().getUserInfo().getUserID() + "");
                    LogReportUtils.getDefault().onRetainedReport(twHttpBean.getData().getUserInfo().getUsername(), twHttpBean.getData().getUserInfo().getUserID() + "");
                }
            } else {
                LogReportUtils.getDefault().onLoginResult(twHttpBean.getData().getUserInfo().getUsername(), twHttpBean.getData().getUserInfo().getUserID() + "");
                LogReportUtils.getDefault().onRetainedReport(twHttpBean.getData().getUserInfo().getUsername(), twHttpBean.getData().getUserInfo().getUserID() + "");
            }

            SDKPlugin.getInstance().initFloatView(NofConnectSDK.getInstance().getActivity());
        }

        // Permissions are requested here only when the channel was not initialised in advance.
        if (!developInfo.getBoolean("isAdvanceInitChannel", false)) {
            SDKPlugin.getInstance().applyPermission(NofConnectSDK.getInstance().getActivity(), NofConnectSDK.getInstance().getInitBeforeBean());
        }

        LogUtil.e("二次认证成功");
    }

    public void onNewIntent(Intent intent) {
        if (activityCallbacks != null)
            for (ShActivityCallback c : activityCallbacks) {
                c.onNewIntent(intent);
            }
    }

    public void onPause() {
        if (activityCallbacks != null)
            for (ShActivityCallback c : activityCallbacks) {
                c.onPause();
            }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallbacks != null)
            for (ShActivityCallback c : activityCallbacks) {
                c.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
    }

    public void onRestart() {
        if (activityCallbacks != null)
            for (ShActivityCallback c : activityCallbacks) {
                c.onRestart();
            }
    }

    public void onResult(int code, String msg) {
        // Forwards every result to all listeners, unlike onResultByChannel, which can hold one
        // back.
        for (NofSDKListener l : listeners) {
            l.onResult(code, msg);
        }
    }

    /**
     * 专门给渠道使用的回调接口
     *
     * @param code
     * @param msg
     */
    public void onResultByChannel(int code, String msg) {

        // Code 1 with advance channel init only starts OAID setup and tells no listener. Any other
        // code, or code 1 without advance init, goes to every listener.
        boolean isAdvanceInitChannel = developInfo.getBoolean("isAdvanceInitChannel", false);
        //code == 1 表示初始化成功，并判断是否需要提前初始化渠道
        if (code == 1 && isAdvanceInitChannel) {
            //提前初始化渠道时，此处只初始化OAID，不回调监听
            NofConnectSDK.getInstance().initOaid();
        } else {
            for (NofSDKListener l : listeners) {
                l.onResult(code, msg);
            }
        }

    }

    public void onResume() {
        //加固
        SafeLibUtil.resumeCocos2dx(getContext());
        if (activityCallbacks != null)
            for (ShActivityCallback c : activityCallbacks) {
                c.onResume();
            }
    }

    public void onSaveInstanceState(Bundle bundle) {
        if (activityCallbacks != null)
            for (ShActivityCallback c : activityCallbacks) {
                c.onSaveInstanceState(bundle);
            }
    }

    public void onStart() {
        if (activityCallbacks != null)
            for (ShActivityCallback c : activityCallbacks) {
                c.onStart();
            }
    }

    public void onStop() {
        if (activityCallbacks != null)
            for (ShActivityCallback c : activityCallbacks) {
                c.onStop();
            }
    }

    public void onWXQQLoginResult(final String data, final String channelId) {
        // NofBaseInfo.gContext must be an Activity here, since it is cast for the dialog and also
        // supplies the resource string.
        ShLoadingDialog.showDialogForLoading((Activity) NofBaseInfo.gContext,
                NofBaseInfo.gContext.getString(ShUtils.addRInfo("string", "tanwan_serverentering")), true); // 已经登录成功，显示提示信息
        onLoginResult(data, channelId);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (activityCallbacks != null)
            for (ShActivityCallback c : activityCallbacks) {
                c.onWindowFocusChanged(hasFocus);
            }
    }

    /**
     * 删除一个媒体失败订单
     */
    public void removeMediaReportOrderInfoToDB(String orderId) {
        LogUtil.e("删除一个媒体失败订单");
        // Deletes only when a flag-1 row for this id exists. The failed-report query at the end
        // runs either way.
        if (OrderDbUtils.getDefault().queryFirstOrderInfoByOrderId(NofConnectSDK.getInstance().getActivity(), orderId, 1) != null) {
            OrderDbUtils.getDefault().delOrderInfo(NofSDK.getInstance().application, orderId, 1);
        }
        NofConnectSDK.getInstance().getTwWorker().queryFailReportOrderInfo();
    }

    /**
     * 移除一个特殊接口的参数
     */
    public void removeSpecialCommonParams(String key) {
        // Later maps from both providers no longer carry this key.
        mSpecialCommonParams.remove(key);
    }

    public void runOnMainThread(Runnable runnable) {
        // post queues the runnable even when already on the main thread, so it runs after the
        // current message rather than inline.
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (context != null) {
            context.runOnUiThread(runnable);
        }
    }

    public void setActivityCallback(ShActivityCallback listener) {
        // Null and already-registered callbacks are ignored; contains compares with equals.
        if (!activityCallbacks.contains(listener) && listener != null) {
            activityCallbacks.add(listener);
        }
    }

    public void setGetToketResultCallBack(GetToketResultCallBack getToketResultCallBack) {
        // Only one callback is kept; a new one replaces the previous.
        this.getToketResultCallBack = getToketResultCallBack;
    }

    public void setLoginForResultListern(LoginForResultListern loginForResultListern) {
        // Single listener used by both verification paths and onLoginResultSuccess; a new one
        // replaces the previous.
        this.loginForResultListern = loginForResultListern;
    }

    public void setSDKListener(NofSDKListener listener) {
        // Null and already-registered listeners are ignored, so each listener is notified once per
        // event.
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }

    public void setUser(com.teldetro.gamesdk.net.model.NofUser user) {
        // 传入null时清除保存的用户
        if (user == null) {
            this.user = null;
            NofUtils.remove(application, "global_user");
            return;
        }

        // Writes the field and its JSON copy together under the lock that getUser uses.
        synchronized (lock) {
            this.user = user;
            NofUtils.put(application, "global_user", JsonUtils.toJson(user));
        }
    }

    /**
     * Told true after an auth result carrying a user and false when none arrived.
     */
    public interface GetToketResultCallBack {
        void getTokenResult(boolean suc);
    }

    public void tawnanLoginVerify(String channelIdTemp, boolean isAllowCallbackToCp) {

        // Verifies with the user name and session id already held in NofBaseInfo.gSessionObj.
        // Failures are handled the same way as in channelLoginVerify. On success it goes straight
        // to onLoginResultSuccess without storing a new session.
        AccessRepository.provide().loginConfirm(NofBaseInfo.gSessionObj.getUname(), NofBaseInfo.gSessionObj.getSessionid(), new Contract.OnLoginConfirmCallback() {
            @Override
            public void onLoginFail(int errorCode, String errorMessage, String errorRequestId, String errorTraceId) {
                mIsLogin = false;
                ShLoadingDialog.cancelDialogForLoading();
                NofConnectSDK.getInstance().showErrorAuthResult(errorCode, errorMessage);
                LogReportUtils.getDefault().onLoginErrorReport(1, errorCode, errorMessage, errorRequestId, errorTraceId);
                if (loginForResultListern != null) {
                    loginForResultListern.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onLoginSuccess(GetTokenResult twHttpBean) {
                onLoginResultSuccess(twHttpBean, channelIdTemp, isAllowCallbackToCp);
            }
        });
    }
}
