/*
 * Adapts the common SDK's channel interfaces to the SdkCenterManger singleton by translating
 * lifecycle, login, pay, exit and role calls into the matching manager calls. JHOrder and
 * JHRoleData fields are copied into PayInfo and RoleData along the way. init must run before the
 * callback-driven calls, because it stores mBack and implCallback, assigns manger, records screen
 * orientation and registers the logout listener. Results come back asynchronously: init, exit and
 * logout results go to mBack, and login goes to implCallback with the uid cached in sdkUid, which
 * pay later sends. attachBaseContext supplies the context from which getPlatformName reads its
 * config.
 */
package com.welvotia.channel.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.welvotia.common.JHSDK;
import com.welvotia.platform.api.fromid.ReadFromIdApi;
import com.welvotia.common.model.CommonSdkClientConfigInfo;
import com.welvotia.common.model.JHInitParams;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.JHRoleData;
import com.welvotia.common.model.User;
import com.welvotia.common.service.SDKManager;
import com.welvotia.common.service.distribute.IActivityCycle;
import com.welvotia.common.service.distribute.IApplication;
import com.welvotia.common.service.distribute.IChannel;
import com.welvotia.common.service.distribute.IPermission;
import com.welvotia.common.service.distribute.IPlatformCallback;
import com.welvotia.common.service.distribute.IQXSDK;
import com.welvotia.common.service.distribute.IRoleDataAnaly;
import com.welvotia.common.service.distribute.ISecret;
import com.welvotia.platform.SdkCenterManger;
import com.welvotia.platform.api.ExitCallBack;
import com.welvotia.platform.api.InitCallBack;
import com.welvotia.platform.api.LoginCallBack;
import com.welvotia.platform.entry.PayInfo;
import com.welvotia.platform.entry.PlatformInitInfo;
import com.welvotia.platform.entry.RoleData;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.device.PhoneInfoManager;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelApi implements IActivityCycle, IApplication, IChannel, IPermission, IQXSDK, IRoleDataAnaly, ISecret {


    private JHOrder chargeInfo;
    protected Activity mActivity;
    protected JHSDK.onSDKListener mBack;
    protected IPlatformCallback implCallback;
    //游戏renzhnegid
    public String sdkUid = "";
    private JHInitParams initInfo;
    private String platformName;//获取平台名
    /**
     * Base context saved by attachBaseContext. getPlatformName reads its config through it, so
     * attachBaseContext must come first.
     */
    private Context mContextApplication;

    @Override
    public void initBeforeSDK(Activity activity, Callback1 callback1) {
        // Reports true at once without doing any setup.
        callback1.onCallBack(true);
    }

    @Override
    public void init(Activity context, JHInitParams info, JHSDK.onSDKListener callBack, IPlatformCallback implCallback) {
        this.mActivity = context;
        this.mBack = callBack;
        this.implCallback = implCallback;
        // manger is assigned only here, so init must precede any other use of this field.
        manger = SdkCenterManger.getInstance();
        //要根据情况设置自己的初始化数据
        PlatformInitInfo iniInfo = PlatformInitInfo.getInstance();
        iniInfo.setResultInfo(info.getResultInfo());
        CommonSdkClientConfigInfo clientConfigInfo = CommonSdkClientConfigInfo.getInstance();

        // The from-id is resolved from the activity; the platform name comes from config through
        // getPlatformName.
        iniInfo.setFromId(ReadFromIdApi.getRealFromId(mActivity));
        iniInfo.setCurrentPlatform(getPlatformName());
        LoggerUtil.d("setFromId " + iniInfo.getFromId());

        iniInfo.setGameId(clientConfigInfo.getGameId());
        LoggerUtil.d("setGameId " + clientConfigInfo.getGameId());


        // Orientation is sampled once, here; pay and payCheck reuse this value even if the screen
        // rotates later.
        isLandScape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        LoggerUtil.d("isLandScape " + isLandScape);
        iniInfo.setLandS(isLandScape);

        testEnvironment = clientConfigInfo.isTestEnvironment();
        //测试
        iniInfo.setDebugEnvironment(testEnvironment);
        if (testEnvironment) {


        }

        // The first element is halved and the second is used as is; for example, {1080, 2340}
        // gives x = 540 and y = 2340.
        int[] disp = PhoneInfoManager.getHeigthAndWeigth(context);
        int x = disp[0] / 2;
        int y = disp[1];

        iniInfo.setxLocation(x);
        iniInfo.setyLocation(y);

        // Any nonzero code is reported as a failure with code -1 and a fixed message; the
        // manager's own code and desc are not passed on.
        manger.init(context, iniInfo, new InitCallBack() {
            @Override
            public void callback(int code, String desc) {
                if (code == 0) {
                    mBack.onInitSuccess();
                } else {
                    mBack.onInitFailed(-1, "初始化失败");
                }

            }
        });

        /**
         * 设置初始化信息
         */
        initInfo = new JHInitParams();
        initInfo.setLandScape(false);


        // 需要在init方法中调用一次，设置sdk退出监听回调，
        // 这样当登陆成功后切号退出用户时，
        // SDK处理完退出回调后，在退出登陆回调中仍然能够收到退出登陆信息
        manger.setLoginOutCallBack(new SdkCenterManger.LoginOutCallBack() {
            @Override
            public void onSuccess(Object s) {
                // On logout the floating view is hidden and isChangeUser is set. The payload is
                // unboxed as a boolean, and only a true value is forwarded to mBack.onLogout.
                SdkCenterManger.getInstance().controlFlowView(mActivity, false);
                isChangeUser = true;
                boolean isInnerLogout = (boolean) s;
                if (isInnerLogout) {
                    mBack.onLogout();
                }

            }

            @Override
            public void onFailure(String msg, int code) {

            }
        });


    }

    @Override
    public void onResume(Activity activity) {
        // The floating view is shown while an activity is resumed and hidden again in onPause.
        SdkCenterManger.getInstance().controlFlowView(activity, true);
    }

    @Override
    public void onPause(Activity activity) {
        SdkCenterManger.getInstance().controlFlowView(activity, false);


    }

    @Override
    public void onStop(Activity activity) {
        SdkCenterManger.getInstance().onStop(activity);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        SdkCenterManger.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void login(Activity context) {
        mActivity = context;
        // The result arrives later through the loginCallBack field, not through a return value.
        SdkCenterManger.getInstance().showloginView(context, loginCallBack);

    }

    /**
     * 支付
     */
    @Override
    public void pay(Activity activity, JHOrder ChargeInfo) {
        // The latest activity and order are kept in fields, and PayInfo is filled field by field
        // from the order.
        mActivity = activity;
        chargeInfo = ChargeInfo;
        LoggerUtil.d("gowan pay");
        FLoggerUtil.d("ChargeInfo" + ChargeInfo.toString());
        PayInfo payInfo = new PayInfo();
        payInfo.setUid(sdkUid);
        payInfo.setAmount(ChargeInfo.getAmount());
        payInfo.setSaleAmount(ChargeInfo.getSaleAmount());
        payInfo.setOrderId(ChargeInfo.getOrderId());
        // The order id is sent twice, as orderId and again as the callback info.
        payInfo.setCallbackInfo(ChargeInfo.getOrderId());
        payInfo.setCallbackURL(ChargeInfo.getCallbackURL());
        payInfo.setServerId(ChargeInfo.getServerId());
        payInfo.setServerName(ChargeInfo.getServerName());
        payInfo.setRoleId(ChargeInfo.getRoleId());
        // The timestamp is the current time in milliseconds, written as a decimal string.
        payInfo.setTimesTamp("" + System.currentTimeMillis());
        payInfo.setChargeUrl(ChargeInfo.getChargeUrl());
        // cPay is true only for the exact lowercase string "true"; "TRUE" or "1" give false.
        payInfo.setcPay(ChargeInfo.getCut_pay().equals("true"));
        payInfo.setProductName(ChargeInfo.getProductName());
        // Uses the orientation captured in init.
        payInfo.setLanscape(isLandScape);
        SdkCenterManger.getInstance().showChargeView(activity, payInfo);

    }

    @Override
    public boolean showExitView(Activity context) {
        mActivity = context;
        // Only exit code 0 reaches mBack.onExitSuccess and other codes are dropped. The method
        // returns true without waiting for the exit view.
        SdkCenterManger.getInstance().showExitView(context, new ExitCallBack() {

            @Override
            public void onFinish(String msg, int code) {

                if (code == 0) {
                    mBack.onExitSuccess();
                }
            }

        });
        return true;
    }

    //判断是否切换账号登录
    private boolean isChangeUser = false;
    /**
     * The uid is taken from the manager rather than from the JSON and is cached in sdkUid before
     * parsing. If the JSON does not parse, sdkUid is still updated, the error is only printed, and
     * implCallback is not called.
     */
    private LoginCallBack loginCallBack = new LoginCallBack() {
        @Override
        public void callback(String json) {
            try {
                sdkUid = SdkCenterManger.getInstance().getUid();
                implCallback.onLoginSuccess(sdkUid, "", new JSONObject(json), null, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void setDebug(boolean b) {
        // Keeps the manager's debug mode and LoggerUtil.DEBUG in step.
        if (b) {
            SdkCenterManger.getInstance().setDebuggable(true);
            LoggerUtil.DEBUG = true;
        } else {
            SdkCenterManger.getInstance().setDebuggable(false);
            LoggerUtil.DEBUG = false;
        }
    }


    @Override
    public void submitGameData(Activity context, JHRoleData sdkExtendData) {
        // Copies the seven role fields into a RoleData and reports them as a role login.
        RoleData data = new RoleData();

        data.setRoleId(sdkExtendData.getRoleId());
        data.setRoleName(sdkExtendData.getRoleName());
        data.setRoleLevel(sdkExtendData.getRoleLevel());
        data.setServerId(sdkExtendData.getServceId());
        data.setServerName(sdkExtendData.getServceName());
        data.setUserMoney(sdkExtendData.getUserMoney());
        data.setVipLevel(sdkExtendData.getVipLevel());
        SdkCenterManger.getInstance().submitExtendDataRoleLogin(context, data);
    }

    @Override
    public void onDestroy(Activity activity) {
        try {
            // Release failures are printed and swallowed so that activity teardown continues.
            SdkCenterManger.getInstance().DoRelease(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int code = 99;
    private SdkCenterManger manger;
    private boolean isLandScape;//false为竖屏，true为横屏
    private boolean testEnvironment = false;


    //退出登陆
    @Override
    public void logout(Activity context) {
        // isChangeUser is set before the manager call, the same flag the logout listener sets when
        // a logout comes from the SDK.
        isChangeUser = true;
        SdkCenterManger.getInstance().loginOut(context, false);
    }

    @Override
    public void payCheck(Activity activity, JHOrder ChargeInfo, Callback1 callback1) {

        // Builds a PayInfo like pay but without uid, sale amount or order id. callback1 is handed
        // to the manager unchanged and is the only result path.
        PayInfo payInfo = new PayInfo();
        payInfo.setAmount(ChargeInfo.getAmount());
        payInfo.setCallbackInfo(ChargeInfo.getOrderId());
        payInfo.setCallbackURL(ChargeInfo.getCallbackURL());
        payInfo.setServerId(ChargeInfo.getServerId());
        payInfo.setServerName(ChargeInfo.getServerName());
        payInfo.setRoleId(ChargeInfo.getRoleId());
        payInfo.setTimesTamp("" + System.currentTimeMillis());
        payInfo.setChargeUrl(ChargeInfo.getChargeUrl());
        payInfo.setcPay(ChargeInfo.getCut_pay().equals("true"));
        payInfo.setProductName(ChargeInfo.getProductName());
        payInfo.setLanscape(isLandScape);
        SdkCenterManger.getInstance().payCheck(activity, payInfo, callback1);

    }

    @Override
    public void roleCreate(Activity activity, JHRoleData sdkExtendData) {
        // Uses the same field mapping as submitGameData, but reports the data as a role creation.
        RoleData data = new RoleData();
        data.setRoleId(sdkExtendData.getRoleId());
        data.setRoleName(sdkExtendData.getRoleName());
        data.setRoleLevel(sdkExtendData.getRoleLevel());
        data.setServerId(sdkExtendData.getServceId());
        data.setServerName(sdkExtendData.getServceName());
        data.setUserMoney(sdkExtendData.getUserMoney());
        data.setVipLevel(sdkExtendData.getVipLevel());
        SdkCenterManger.getInstance().sendExtendDataRoleCreate(activity, data);
        LoggerUtil.d("******gowan role create******");
    }

    @Override
    public void roleLevelUpdate(Activity activity, JHRoleData sdkExtendData) {
        // Only the activity is passed; no part of sdkExtendData reaches the manager.
        SdkCenterManger.getInstance().sendExtendDataRoleLevelUpdate(activity);
    }

    @Override
    public String getPlatformName() {
        // Read lazily and cached; while the config value is empty, it is read again on every call.
        if (TextUtils.isEmpty(platformName)) {
            platformName = ConfigJsonCatchUtil.readConfigFromFile(mContextApplication, "PLATFORM_NAME", "platform");
        }
        return platformName;
    }

    @Override
    public String getPlatformVersion() {
        return "1.0";
    }

    @Override
    public String getUserId() {
        // Read from the shared User singleton, not from sdkUid.
        return User.getInstance().userId;
    }

    @Override
    public boolean hasExitView() {
        // Tells callers that this channel shows its own exit view, which showExitView provides.
        return true;
    }

    @Override
    public boolean isNeedChargeSign() {
        return false;
    }

    @Override
    public void getOrderId(JHOrder info, Activity context, HttpsRequest.ResultInfoCallBack resultInfoCallBack) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SdkCenterManger.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void attachBaseContext(Application application, Context baseContext) {
        this.mContextApplication = baseContext;
        // Stores the base context for platform-name lookups and lets the manager set up its plugin
        // when the application attaches.
        SdkCenterManger.getInstance().initPluginInApplication(baseContext);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onUserAgreement(Activity activity, Callback1 callback1) {
        // The agreement result o is forwarded to callback1 unchanged.
        SDKManager.getInstance().showCommonSecretAgreeView(activity, new Callback1() {
            @Override
            public void onCallBack(Object o) {
                callback1.onCallBack(o);
            }
        });
    }

    @Override
    public void applicationOnCreate(Application application) {
        SdkCenterManger.getInstance().applicationOnCreate(application);
    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void dispatchTouchEvent(MotionEvent ev) {

    }

    @Override
    public void showPrivacy(Activity activity, Callback1 callback1) {
        // Unlike onUserAgreement, the view is shown without a result listener, and callback1 gets
        // true at once without waiting for the view's outcome.
        SDKManager.getInstance().showCommonSecretAgreeView(activity);
        callback1.onCallBack(true);

    }
}
