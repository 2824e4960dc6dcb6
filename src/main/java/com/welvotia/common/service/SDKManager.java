/*
 * Routes a game's calls to a channel implementation that it loads by reflection and reports SDK
 * events to an advert observer, as one shared instance. Application hooks load the channel early,
 * and each Activity lifecycle, permission and role call is forwarded to it only when it implements
 * the matching interface. Start-up runs in a fixed order: init wraps the game listener and loads
 * the channel, initBeforeSDK calls back into apiInit, and apiInit asks the server to initialise. A
 * failed answer is retried through EventHandler, and a good one shows notices before sending
 * message 1, which marks init done and starts the channel's own init. login waits for the wrapped
 * listener's onInitSuccess, and pay waits for isInitOK and a user id before it creates an order
 * and hands it to the channel. The static mActivity and the isban flag read from the init notice
 * are shared by all of these paths.
 */
package com.welvotia.common.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvotia.channel.api.ActivityAdapter;
import com.welvotia.common.JHExtend;
import com.welvotia.common.JHSDK;
import com.welvotia.common.LocalConfig;
import com.welvotia.common.api.ApiClient;
import com.welvotia.platform.api.fromid.ReadFromIdApi;
import com.welvotia.common.model.ConfigManager;
import com.welvotia.common.model.JHInitParams;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.JHRoleData;
import com.welvotia.common.model.QxClientInfo;
import com.welvotia.common.model.User;
import com.welvotia.common.service.admonetize.AdMonetizeApi;
import com.welvotia.common.service.admonetize.QxRewardVideoAd;
import com.welvotia.common.service.advert.AdvertSdkObserverImpl;
import com.welvotia.common.service.advert.impl.AdvertEventUtil;
import com.welvotia.common.service.advert.impl.AdvertStatusEnum;
import com.welvotia.common.service.demo.ui.MySwitchEnvironmentDialog;
import com.welvotia.common.service.distribute.IActivityCycle;
import com.welvotia.common.service.distribute.IApplication;
import com.welvotia.common.service.distribute.IChannel;
import com.welvotia.common.service.distribute.IPermission;
import com.welvotia.common.service.distribute.IPlatformCallback;
import com.welvotia.common.service.distribute.IQXSDK;
import com.welvotia.common.service.distribute.IRoleDataAnaly;
import com.welvotia.common.service.distribute.ISecret;
import com.welvotia.common.service.distribute.IWebGame;
import com.welvotia.common.service.distribute.impl.PlatformCallbackImpl;
import com.welvotia.common.service.distribute.impl.WebGameFactory;
import com.welvotia.common.service.heartbeat.HeartbeatApi;
import com.welvotia.common.service.initactive.impl.InitActiveSdkManager;
import com.welvotia.common.service.pay.OrderApi;
import com.welvotia.common.service.realname.impl.GowanRealNameActivity;
import com.welvotia.common.service.secret.SecretActivity;
import com.welvotia.common.service.update.UpdaterManager;
import com.welvotia.common.util.CommonUtil;
import com.welvotia.common.view.NoticeAdDialog;
import com.welvotia.common.view.NoticeDialog;
import com.welvotia.utils.ConfigJsonCatchUtil;
import com.welvotia.utils.ManifestUtil;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.futils.FLoggerUtil;
import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.httpdns.HttpsRequest;
import com.welvotia.utils.httpdns.ResultInfo;
import com.welvotia.utils.storage.SpUtils;
import com.welvotia.utils.ui.FindResHelper;
import com.welvotia.utils.ui.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager implements IActivityCycle, IApplication, IPermission, IRoleDataAnaly {

    /**
     * The current game Activity. init, login, pay and showExitView replace it; the init callbacks,
     * EventHandler and the pay chain read it; onDestroy finishes it and sets it to null.
     */
    public static Activity mActivity;
    /**
     * Set in applicationOnCreate through getAdvertChanleId. Every report is guarded by a null
     * check, so when this is null, advert reporting is skipped.
     */
    public AdvertSdkObserverImpl mAdvertImpl;

    public static Application mApplication;
    /**
     * Created on the first getInstance call and kept for the life of the process. EventHandler
     * holds it only weakly.
     */
    private static SDKManager instance = null;
    /**
     * The channel object loaded by getCommonInterfaceImpl. Lifecycle and permission calls test its
     * type first. pay, submitGameData, onDestroy and the getters at the end call it directly, so
     * they rely on the class having loaded.
     */
    private IChannel mImpl;        //渠道具体实现接口

    /**
     * Created in init. Message 0 re-runs apiInit, message 1 starts the channel init, and message 3
     * calls login.
     */
    EventHandler eventHandler;
    /**
     * The parameters given to init. apiInit attaches the server's init result to them and sends
     * them as the payload of message 1.
     */
    private JHInitParams sdkInitInfo;

    /**
     * Set by submitGameData and roleCreate. When it is still false, pay only shows a reminder
     * toast and carries on.
     */
    private boolean isSubmitData = false;        //是否上传过信息，用于判断下单接口
    /**
     * Becomes true only when EventHandler handles message 1, and onDestroy sets it back to false.
     * pay refuses to run while it is false, and apiInit does not send a second message 1 once it
     * is true.
     */
    private boolean isInitOK = false;
    /**
     * A Handler on the main looper. onStop removes timerRunnable from it when an advert observer
     * exists.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable timerRunnable;
    private IWebGame webGame;
    /**
     * Set by the wrapped listener's onInitSuccess. Until then, login keeps rescheduling itself
     * every second instead of calling the channel.
     */
    private boolean mPlatformIsInit=false;

    /**
     * Stored by showCommonSecretAgreeView. It receives true either at once, when the agreement is
     * already accepted, or from onActivityResult on SECRET_REQUEST_CODE.
     */
    Callback1 secretCallback;
    BroadcastReceiver secretReceiver;
    public static String VersionName = "0.0";
    /**
     * Empty until getNotice reads the "isban" field of the init notice. The value "true" stops
     * apiInit before the channel init and makes login re-run apiInit instead of logging in.
     */
    private static String isban = "";
    private static String SPNAME_OAID_CEM = "qx_oaid_cem";
    private static String SPNAME_OAID = "gowan_oaid";

    public static SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }


    @Override
    public void initBeforeSDK(Activity activity, Callback1 callback1) {
        if (mImpl != null) {
            mImpl.initBeforeSDK(activity, callback1);
        }
    }

    @Override
    public void init(final Activity activity, JHInitParams info, JHSDK.onSDKListener sdkListener, IPlatformCallback platformCallback) {

        SDKManager.mActivity = activity;
        this.sdkInitInfo = info;

        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // Acquired here and again in every onResume. onDestroy releases it once if it is held.
        mwakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, activity.getPackageName());
        mwakeLock.acquire();

        mQxsdkListener = setPlatformSdkCallBackCenter(sdkListener);
        mImpl = getCommonInterfaceImpl(activity);
        // A missing channel only shows a toast. The following initBeforeSDK call then does
        // nothing, so init ends without apiInit.
        if (mImpl == null) {
            ToastUtil.getToastUtil().showToast("找不到渠道融合文件，请检查类名是否匹配");
        }
        // The Handler's no-argument constructor binds it to the looper of the thread that calls
        // init, so notices and messages are handled there.
        eventHandler = new EventHandler(getInstance());
        this.initBeforeSDK(activity, new Callback1() {
            @Override
            public void onCallBack(Object data) {
                //传入context
                SpUtils.setContext(activity);
                AdMonetizeApi.getInstance().initAcSDK(activity);
                apiInit();
            }
        });

    }

    /**
     * Each call runs another server init request. It is started by init, re-run after a failed
     * response by message 0, and re-run by login when isban is "true".
     */
    private void apiInit() {
        if (mAdvertImpl != null) {
            mAdvertImpl.notifyAdvertReport(mActivity, AdvertStatusEnum.SDK_INIT, null);
            AdvertEventUtil.initThreadPool();
        }

        InitActiveSdkManager.getInstance(mActivity).sdkActive();
        ApiClient.getInstance(mActivity).sdkInit(new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo initResult) {
                LoggerUtil.d("api--初始化完成，当前请求的包id：" + ReadFromIdApi.getRealFromId(mActivity) + " 返回码:" + initResult.code, "jhyx_event");
                // Every non-zero code schedules another apiInit 2000 ms later, so a server that
                // keeps failing is asked again every 2 s. No attempt limit is shown here.
                if (initResult.code != 0) {
                    eventHandler.sendEmptyMessageDelayed(0, 2000);
                    return;
                }
                // A code of 0 with empty data sends no message, so the channel init does not
                // start.
                if (!TextUtils.isEmpty(initResult.data)) {
                    try {
                        JSONObject jsonData = new JSONObject(initResult.data.trim());
                        if (jsonData == null) {
                            ToastUtil.getToastUtil().showToast("服务器异常，请稍后重新打开");
                            return;
                        }
                        // Notices and the micro-game load need a live Activity, so a finishing
                        // Activity skips them, and the heartbeat flag is left as it was.
                        if (mActivity != null && !mActivity.isFinishing()) {
                            SDKManager.this.getNotice(jsonData);
                            noticeWeiDuan(jsonData);
                            // For example, open_heartbeat 1 turns the heartbeat on, while 0, any
                            // other number or a missing key (default 0) turns it off.
                            int openHeartbeat = jsonData.optInt("open_heartbeat", 0);
                            if (openHeartbeat == 1) {
                                HeartbeatApi.openHeartbeat = true;
                            } else {
                                HeartbeatApi.openHeartbeat = false;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e("commonsdk", "融合初始化解析出现异常");
                    }
                    // getNotice has already set isban synchronously by this point, even though it
                    // posts its dialog for later. A banned package therefore stops here, with the
                    // ban dialog queued.
                    if ("true".equals(isban)) {
                        FLoggerUtil.e("isban is true,不再继续");
                        return;
                    }
                    // apiInit can run again after success, for example from login, and this guard
                    // keeps the channel from being initialised twice.
                    if (!isInitOK) {
                        Message message = new Message();
                        sdkInitInfo.setResultInfo(initResult);
                        message.obj = sdkInitInfo;
                        message.what = 1;
                        eventHandler.sendMessage(message);
                    }
                }
            }
        });
    }

    /**
     * Shows the agreement flow and reports through callback1. Acceptance already on record answers
     * true at once.
     */
    public void userAgreement(Activity activity, Callback1<Boolean> callback1) {
        showCommonSecretAgreeView(activity, callback1);
    }

    /**
     * Writes the string "false" under the "activate" key in SpUtils storage.
     */
    public void clearActivate(Activity activity) {
        SpUtils.setStringValue(activity, "activate", "false");
    }

    /**
     * Works only when the channel implements ISecret. Otherwise callback1 is never called.
     */
    public void showPrivacy(Activity activity, final Callback1 callback1) {
        if (mImpl instanceof ISecret) {
            ((ISecret) mImpl).showPrivacy(activity, new Callback1() {
                @Override
                public void onCallBack(Object data) {
                    callback1.onCallBack(data);
                }
            });
        }
    }

    /**
     * 显示协议view
     *
     * @param activity
     */
    public void showCommonSecretAgreeView(Activity activity) {
        // Started without a request code, so onActivityResult never calls secretCallback for this
        // variant.
        final Intent intent = new Intent(activity, SecretActivity.class);
        activity.startActivity(intent);
    }

    public void showCommonSecretAgreeView(final Activity activity, Callback1 callback1) {
        secretCallback = callback1;
        //是否勾选同意协议
        if (!QxClientInfo.isAgreeSecret(activity)) {
            final Intent intent = new Intent(activity, SecretActivity.class);
            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread with SECRET_REQUEST_CODE so that the result
                            // comes back through onActivityResult.
                            activity.startActivityForResult(intent, SECRET_REQUEST_CODE);
                        }
                    }
            );
        } else {
            secretCallback.onCallBack(true);
        }
    }


    /**
     * The request code that links SecretActivity's result to secretCallback in onActivityResult.
     */
    public static int SECRET_REQUEST_CODE = 30000;


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (mImpl instanceof IPermission)
            ((IPermission) mImpl).onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mAdvertImpl != null) {
            mAdvertImpl.notifyAdvertReport(mActivity, AdvertStatusEnum.ON_REQUEST_PERMISSIONS, null);
        }
    }

    /**
     * Asks the server with mode "2". Code 0 means the user is already verified and reports success
     * as {"code":0,"msg":...}. Any other code, including request errors, opens
     * GowanRealNameActivity. Both outcomes run on the UI thread.
     */
    public void showRealNameActivity(final Activity activity, JHExtend.ExtendCallBack realNameCallBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mode", "2");
        ApiClient.getInstance(activity).realNameApply(map, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                int isrealname = resultInfo.code;
                FLoggerUtil.d(resultInfo.toString());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isrealname == 0) {
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("code", 0);
                                jsonObject.put("msg", "已经进行过实名认证，无需多次认证");
                                realNameCallBack.onSuccess(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            GowanRealNameActivity.RealNameRequest(activity, realNameCallBack);
                        }
                    }
                });
            }
        });

    }


    /**
     * Only one ban dialog at a time: showAlertDialog returns early while this one is showing.
     */
    AlertDialog banDialog;

    /**
     * Builds the ban notice from the gowan_commonsdk_ban_dialog layout, using the Material light
     * alert theme on Lollipop and later and Holo light before it. The confirm area only dismisses
     * the dialog; isban stays "true".
     */
    private void showAlertDialog(Activity context, String title, String msg) {
        if (banDialog != null && banDialog.isShowing()) {
            FLoggerUtil.d("有dialog展示..");
            return;
        }
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(context, android.app.AlertDialog.THEME_HOLO_LIGHT);
        }
        View view = View.inflate(context, FindResHelper.RLayout("gowan_commonsdk_ban_dialog"), null);
        TextView tv_title = (TextView) view.findViewById(FindResHelper.RId("tv_title"));
        //给tv_title设置粗体
        tv_title.getPaint().setFakeBoldText(true);

        tv_title.setText(title);
        TextView tv_msg = (TextView) view.findViewById(FindResHelper.RId("tv_msg"));
        // Two tab characters indent the first line of the message text.
        tv_msg.setText("\t\t" + msg);
        TextView confi = (TextView) view.findViewById(FindResHelper.RId("confi"));
        //给确定设置粗体
        TextPaint tpc = confi.getPaint();
        tpc.setFakeBoldText(true);
        confi.setText("确定");
        RelativeLayout rl_confrim = (RelativeLayout) view.findViewById(FindResHelper.RId("rl_confrim"));

        banDialog = builder
                .setView(view)
                .create();
        banDialog.show();

        rl_confrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    SDKManager.this.banDialog.dismiss();
                } catch (Exception e) {
                    FLoggerUtil.Ex(e);
                }
            }
        });
    }

    /**
     * Asks the server for a maintenance window. Inside the window it shows a notice whose button
     * finishes the Activity and exits the process, and it reports onInitFailed(-1, ...) to the
     * game.
     */
    private void downTime() {
        ApiClient.getInstance(mActivity).downTime(new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo result) {
                boolean isDownTime = false;
                String downTimeStr = result.data;
                FLoggerUtil.d("downTime=" + downTimeStr);
                try {
                    if (!TextUtils.isEmpty(downTimeStr)) {
                        JSONObject downTimeJson = new JSONObject(downTimeStr);
                        // start_time, end_time and content are read with getString, so a missing
                        // key throws. The catch then only logs, and no downtime is reported.
                        if (CommonUtil.checkDownTime(downTimeJson.getString("start_time"), downTimeJson.getString("end_time"))) {
                            String content = downTimeJson.getString("content");
                            FLoggerUtil.d("服务器维护中 content=" + content);
                            isDownTime = true;
                            if (mActivity != null && !mActivity.isFinishing()) {
                                noticeDialog = NoticeDialog.newNoticeDialog(mActivity, null, "公告", content, "center", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        noticeDialog.dismiss();
                                        mActivity.finish();
                                        System.exit(0);
                                    }
                                }, null);
                                noticeDialog.show();
                            }
                        }
                    } else {
                        LoggerUtil.d("commonsdk", "宕机公告出现异常");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoggerUtil.d("commonsdk", "宕机公告出现异常");
                }
                if (isDownTime) {
                    mQxsdkListener.onInitFailed(-1, "服务器维护");
                    Looper.loop();
                    return;
                }
            }
        });
    }

    @Deprecated
    private void checkUpdate() {
        // Passes app_version, update_level, update_msg and update_url to UpdaterManager. Missing
        // fields become 0 for the level and "" for the strings.
        ApiClient.getInstance(mActivity).sdkInitCheckUpdate(new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo initResult) {
                if (!TextUtils.isEmpty(initResult.data)) {
                    try {
                        JSONObject jsonData = new JSONObject(initResult.data.trim());
                        String app_version = jsonData.optString("app_version");
                        int update_level = jsonData.optInt("update_level");
                        String update_msg = jsonData.optString("update_msg");
                        String onlineUrl = jsonData.optString("update_url");
                        UpdaterManager.getInstance(mActivity).update(update_level, app_version, onlineUrl, update_msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LoggerUtil.d("融合强更解析出现异常");
                    }
                }
            }
        });
    }

    private void noticeWeiDuan(JSONObject jsonData) {
        // Acts only when the configured game type is "micro" and the response has a "micro" key.
        // The game_url found there is loaded into the web game from WebGameFactory, or "" when the
        // key is missing.
        if (ConfigManager.getInstance().getGameTypeStr(mActivity).equals("micro")) {//微端游
            if (jsonData.has("micro")) {
                webGame = WebGameFactory.getChannel(IWebGame.class);
                if (webGame != null) {
                    JSONObject microObject = jsonData.optJSONObject("micro");
                    String url = microObject.optString("game_url");
                    webGame.loadGame(url);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs. The channel is not told about configuration changes.
        FLoggerUtil.e("onConfigurationChanged");
    }


    @Override
    public void dispatchTouchEvent(MotionEvent ev) {
        // Forwarded only when the channel implements IActivityCycle.
        if (mImpl instanceof IActivityCycle)
            ((IActivityCycle) mImpl).dispatchTouchEvent(ev);
    }


    /**
     * Stored by submitGameData once a user id exists. openCustomerServiceMiniProgram refuses to
     * run without it.
     */
    public JHRoleData mJHRoleData;
    public JHOrder mJHOrder;
    /**
     * Non-null while the built-in exit prompt exists. The "continue" button clears it, and
     * showExitView will not build a second prompt while it is set.
     */
    AlertDialog exitDialog;

    /**
     * The wrapper from setPlatformSdkCallBackCenter. The channel and EventHandler receive this
     * listener, not the game's own one.
     */
    public JHSDK.onSDKListener mQxsdkListener;
    PlatformCallbackImpl mPlatformCallback;


    private Dialog noticeDialog;

    /**
     * Every notice field is read with getString, so a missing key throws and is caught below.
     * isban is read after the other seven, so if any of those is missing, isban keeps its previous
     * value and no dialog is shown.
     */
    private void getNotice(JSONObject jsonData) {
        try {
            if (!jsonData.has("init_notice")) {
                return;
            }
            JSONObject jsonNotice = jsonData.optJSONObject("init_notice");
            if (jsonNotice == null || jsonNotice.length() == 0) {
                FLoggerUtil.e("非公告 jsonNotice is null");
                return;
            }
            final String title = jsonNotice.getString("title");
            final String content = jsonNotice.getString("content");
            final String url_type = jsonNotice.getString("url_type");
            final String url = jsonNotice.getString("url");
            final String image_land = jsonNotice.getString("image_land");
            final String image = jsonNotice.getString("image");
            final String id = jsonNotice.getString("id");
            final String align = jsonNotice.getString("align");
            isban = jsonNotice.getString("isban");
            // The dialogs are posted to eventHandler so that they are created on its looper
            // instead of on the network callback's thread.
            if (isban.equals("true")) {
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showAlertDialog(mActivity, title, content);

                    }
                });
            } else {
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Without an image, a text notice uses align and url_type. With an image,
                        // an image notice is shown, choosing image in portrait and image_land
                        // otherwise.
                        if (TextUtils.isEmpty(image)) {
                            FLoggerUtil.d("newNoticeDialog");
                            noticeDialog = NoticeDialog.newNoticeDialog(mActivity, url, title, content, align, null, url_type);
                            noticeDialog.show();
                        } else {
                            FLoggerUtil.d("newNoticeAdDialog");
                            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                                noticeDialog = NoticeAdDialog.newNoticeAdDialog(mActivity, image, url, title, url_type);
                            } else {
                                noticeDialog = NoticeAdDialog.newNoticeAdDialog(mActivity, image_land, url, title, url_type);
                            }
                            noticeDialog.show();
                        }

                    }
                });

            }

        } catch (JSONException e) {
            e.printStackTrace();
            FLoggerUtil.e("解析公告异常");
        }
    }


    /**
     * Stores the observer singleton in mAdvertImpl and returns it, or returns null when
     * getInstance gives none.
     */
    public AdvertSdkObserverImpl getAdvertChanleId(Context context) {
        mAdvertImpl = AdvertSdkObserverImpl.getInstance(context);
        if (mAdvertImpl == null) return null;
        TextUtils.isEmpty(ConfigJsonCatchUtil.getToutiaoAppId(context));
        return mAdvertImpl;
    }


    /**
     * Loads com.welvotia.channel.api.ChannelApi by name once it succeeds. A failure only prints
     * the stack trace and returns null, so the next call tries again.
     */
    public IChannel getCommonInterfaceImpl(Context context) {
        try {
            if (mImpl == null) {
                Class channelsdk = Class.forName("com.welvotia.channel.api.ChannelApi");
                mImpl = (IChannel) channelsdk.newInstance();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return mImpl;
    }

    //相关接口实现
    @Override
    public void attachBaseContext(android.app.Application application, Context base) {
        // The base context is stored before the channel sees it. This is the earliest point at
        // which the channel class gets loaded.
        ActivityAdapter.mContext = base;
        if (getCommonInterfaceImpl(base) instanceof IApplication) {
            ((IApplication) getCommonInterfaceImpl(base)).attachBaseContext(application, base);
        }
    }

    @Override
    public void applicationOnCreate(final android.app.Application application) {
        // Clears the stored OAID, then sets up resources, toasts and logging, all before the
        // channel's own applicationOnCreate runs.
        SDKManager.mApplication = application;
        SpUtils.setStringValue(application, SpUtils.KEY_OAID, "");
        FindResHelper.init(application);
        ToastUtil.getToastUtil().init(application);
        FLoggerUtil.init(ConfigJsonCatchUtil.getLogDebug(application));
        if (getCommonInterfaceImpl(application) instanceof IApplication) {
            ((IApplication) getCommonInterfaceImpl(application)).applicationOnCreate(application);
        }
        // Created after the channel, and then told about the Application start.
        mAdvertImpl = getAdvertChanleId(application);
        if (mAdvertImpl != null) {
            mAdvertImpl.notifyAdvertReport(application, AdvertStatusEnum.APPLICATION_INIT, application);
        }
    }

    @Override
    public void login(final Activity context) {
        if (!TextUtils.isEmpty(isban) && isban.equals("true")) {
            apiInit();
            FLoggerUtil.w("isban is true stop login");
            return;
        }
        mActivity = context;
        User.getInstance().clean();
        if (mImpl != null) {
            if(mPlatformIsInit){
                mImpl.login(context);
            }else {
                // 渠道尚未初始化完成，稍后重试登录
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        login(context);
                    }
                }, 1000);
            }

        }
    }

    @Override
    public void pay(final Activity context, final JHOrder chargeInfo) {
        if (!isInitOK) {
            ToastUtil.getToastUtil().showToast("初始化未成功，请重新打开游戏");
            Log.e("commonsdk", "初始化失败，停止充值");
            return;
        }
        SDKManager.mActivity = context;
        mJHOrder = chargeInfo;
        if (!isSubmitData) {
            ToastUtil.getToastUtil().showToast("角色登录、切换后请发送运营统计数据！~");
        }
        String userId = User.getInstance().userId;
        if (TextUtils.isEmpty(userId)) {
            chargeInfo.setState(false);
            chargeInfo.setMsg("用户信息过期，请重新登录");
            FLoggerUtil.d("用户信息过期，请重新登录");
            return;
        } else {
            chargeInfo.setUid(userId);
        }
        // The failure state is set first and is overwritten only when deChargeInfoResult parses an
        // order successfully.
        chargeInfo.setState(false);
        chargeInfo.setMsg("获取充值信息失败，请稍后再试");

        if (mImpl instanceof IQXSDK) {//单独渠道

            ((IQXSDK) mImpl).payCheck(mActivity, chargeInfo, new Callback1() {
                @Override
                public void onCallBack(Object data) {
                    if (data instanceof Boolean) {
                        boolean canPay = (boolean) data;
                        if (canPay) {
                            commonMakeOrder(context, chargeInfo);
                        }
                    }
                }
            });
        } else {
            commonMakeOrder(context, chargeInfo);
        }

    }

    /**
     * A channel that signs its own orders creates the order itself, and a response code of 400
     * from it logs the user out. Otherwise the server creates the order through getOrderId.
     */
    private void commonMakeOrder(final Activity context, final JHOrder chargeInfo) {
        if (mImpl.isNeedChargeSign()) {
            mImpl.getOrderId(chargeInfo, context, new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo resultInfo) {
                    FLoggerUtil.d("特殊渠道获取订单信息");
                    if (resultInfo.code == 400) {
                        mImpl.logout(context);
                    } else {
                        deChargeInfoResult(context, chargeInfo, resultInfo);
                    }
                }
            });
        } else {
            getOrderId(chargeInfo, context, new HttpsRequest.ResultInfoCallBack() {
                @Override
                public void onFinish(ResultInfo result) {
                    FLoggerUtil.d("普通获取订单信息");

                    deChargeInfoResult(context, chargeInfo, result);
                }
            });

        }
    }

    /**
     * Code 0 with data fills chargeInfo: order_id is required, and the other fields default to "".
     * Code 0 with empty data leaves the state false, as pay preset it, so the method returns at
     * the state check. A failed or null result shows a toast and stores its message.
     */
    public void deChargeInfoResult(Activity context, JHOrder chargeInfo, ResultInfo resultInfo) {
        if (resultInfo != null && resultInfo.code == 0) {
            if (!TextUtils.isEmpty(resultInfo.data)) {
                try {
                    JSONObject object = new JSONObject(resultInfo.data);
                    chargeInfo.setOrderId(object.getString("order_id"));
                    chargeInfo.setChannelProductId(object.optString("channel_product_id"));
                    chargeInfo.setOrderSign(object.optString("order_sign"));
                    chargeInfo.setCut_pay(object.optString("cut_pay"));
                    chargeInfo.setExt(object.optString("ext"));
                    chargeInfo.setState(true);
                    chargeInfo.setTime(object.optString("time"));
                    advertCreateOrderReport(context, chargeInfo);
                    //保存order
                    OrderApi.saveOrder(context, chargeInfo);
                } catch (JSONException e) {
                    chargeInfo.setState(false);
                    e.printStackTrace();
                }
            }
        } else {
            // A null result has no message of its own, so the default "fetch failed" text is used.
            final String msg = resultInfo != null ? resultInfo.msg : "获取充值信息失败，请稍后再试";
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.getToastUtil().showToast(msg);
                }
            });
            chargeInfo.setState(false);
            chargeInfo.setMsg(msg);
        }
        // Only an order that parsed successfully goes on to the notify step and the channel
        // payment.
        if (!chargeInfo.isState()) return;
        // The channel's pay runs inside the notify callback, and only when that callback delivers
        // a null result.
        ApiClient.getInstance(mActivity).orderNotify(new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo result) {
                if (result == null) {
                    mImpl.pay(mActivity, chargeInfo);
                }
            }
        });
    }

    @Override
    public void getOrderId(JHOrder info, Activity context, HttpsRequest.ResultInfoCallBack resultInfoCallBack) {
        ApiClient.getInstance(mActivity).orderCreate(info, null, resultInfoCallBack);
    }


    /**
     * 创建订单
     *
     * @param context
     * @param chargeInfo
     */
    private void advertCreateOrderReport(Context context, JHOrder chargeInfo) {
        if (mAdvertImpl != null) {
            mAdvertImpl.notifyAdvertReport(context, AdvertStatusEnum.SDK_CREATE_ORDER, chargeInfo);
        }
    }

    @Override
    public boolean showExitView(Activity context) {
        mActivity = context;
        if (mImpl != null) {
            if (mImpl.showExitView(context)) {
                return true;
            }
            if (exitDialog != null) {
                return true;
            }

            android.app.AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new android.app.AlertDialog.Builder(mActivity, android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new android.app.AlertDialog.Builder(mActivity, android.app.AlertDialog.THEME_HOLO_LIGHT);
            }

            builder.setMessage("确定退出游戏?");
            builder.setCancelable(false);
            builder.setPositiveButton("继续游戏", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface dialog, int whichButton) {
                    exitDialog = null;
                }
            });
            builder.setNeutralButton("退出游戏", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(android.content.DialogInterface dialog, int whichButton) {
                    mQxsdkListener.onExitSuccess();
                }
            });
            exitDialog = builder.create();
            exitDialog.show();
            return true;
        }
        return false;
    }

    @Override
    public void setDebug(boolean b) {
        if (b) {
            LoggerUtil.DEBUG = true;
        } else {
            LoggerUtil.DEBUG = false;
        }
        if (mImpl != null) {
            mImpl.setDebug(b);
        }
    }

    @Override
    public void submitGameData(final Activity activity, final JHRoleData data) {
        if (TextUtils.isEmpty(data.getUserMoney()) || TextUtils.isEmpty(data.getVipLevel())) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.getToastUtil().showToast("缺少用户余额或者，vip等级的数据上报");
                }
            });
            return;
        }
        isSubmitData = true;
        String userId = mImpl.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        mJHRoleData = data;
        String serviceId = mJHRoleData.getServceId();
        // For example, an empty server id makes the heartbeat use the app's label from the
        // manifest; "s12" is used as is.
        HeartbeatApi.serverId = TextUtils.isEmpty(serviceId) ? ManifestUtil.getLabelRes(activity) : serviceId;
        HeartbeatApi.AddictionHeartBeat(activity);
        ApiClient.getInstance(activity).roleLogin(data, null, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo result) {
                if (getInstance().mJHRoleData != null) {
                    LoggerUtil.d("roleLogin---mQxRoleData不为空:" + SDKManager.this.mJHRoleData);
                }
            }
        });
        if (SDKManager.getInstance().mRewardVideoAd != null) {
            SDKManager.getInstance().mRewardVideoAd.load(activity);
        }
        mImpl.submitGameData(mActivity, data);
    }


    @Override
    public void logout(Activity activity) {
        if (mImpl != null)
            mImpl.logout(activity);
    }


    public QxRewardVideoAd mRewardVideoAd;


    /**
     * Needs role data from submitGameData. It builds the URL from the channel's user id and that
     * role, and opens it with ACTION_VIEW.
     */
    public void openCustomerServiceMiniProgram(Activity activity) {
        if (mJHRoleData == null) {
            ToastUtil.getToastUtil().showToast("请先上报角色登录信息");
            return;
        }

        String url = ApiClient.getInstance(activity).getCustomerServiceMiniProgramUrl(getUserId(), mJHRoleData);
        FLoggerUtil.d("拼接客服url：" + url);
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    @Override
    public void roleCreate(final Activity activity, final JHRoleData data) {
        isSubmitData = true;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(data.getRoleCTime())) {
                    ToastUtil.getToastUtil().showToast("角色创建时间不能为空！");
                }
            }
        });
        //回传数据
        if (mAdvertImpl != null) {
            mAdvertImpl.notifyAdvertReport(activity, AdvertStatusEnum.GAME_CREATE_ROLE, data);
        }

        if (mImpl instanceof IRoleDataAnaly) {
            ((IRoleDataAnaly) mImpl).roleCreate(activity, data);
            mImpl.submitGameData(activity, data);
        }

        ApiClient.getInstance(activity).roleCreate(data, null, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo result) {
                if (result.code == 0) {
                    ApiClient.getInstance(activity).roleLogin(data, null, null);
                }
            }
        });
    }

    /**
     * The advert and channel reports run synchronously on the caller's thread, while the server
     * update runs on a new worker thread.
     */
    public void roleLevelUp(final Activity mainActivity, final JHRoleData data) {
        roleLevelUpdate(mainActivity, data);
        //主线程中不能直接访问web访问
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare lets code in the request that creates a Handler run on this
                // worker. loop() then runs the messages queued by the request and ends.
                Looper.prepare();
                try {
                    ApiClient.getInstance(mainActivity).roleLevelUpdate(data, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Queued after any messages the request posted, so those run before the loop ends
                // and the thread exits.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Looper.myLooper().quit();
                    }
                });
                Looper.loop();
            }
        }).start();
    }

    /**
     * Overwrites the cached user id that pay reads.
     */
    public void sysUserId(String userId) {
        User.getInstance().userId = userId;
    }


    /***************************************************************************************************************************************************/
    /***************************************************************生命周期函数************************************************************************/
    /***************************************************************************************************************************************************/
    @Override
    public void onStart(Activity activity) {
        // Each lifecycle call below is forwarded only when the channel implements IActivityCycle.
        if (mImpl instanceof IActivityCycle)
            ((IActivityCycle) mImpl).onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        if (mImpl instanceof IActivityCycle)
            ((IActivityCycle) mImpl).onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        if (mAdvertImpl != null) {
            mAdvertImpl.notifyAdvertReport(activity, AdvertStatusEnum.ON_RESUME, null);
        }
        if (mImpl instanceof IActivityCycle) {
            ((IActivityCycle) mImpl).onResume(activity);
            Log.i("commonsdk", "sdk.onResume");
        }
        if (mwakeLock != null) {
            mwakeLock.acquire();
        }
    }

    @Override
    public void onPause(Activity activity) {

        if (mAdvertImpl != null) {
            mAdvertImpl.notifyAdvertReport(activity, AdvertStatusEnum.ON_PAUSE, null);
        }
        if (mImpl instanceof IActivityCycle) {
            ((IActivityCycle) mImpl).onPause(activity);
            Log.i("commonsdk", "sdk.onPause");
        }
    }

    @Override
    public void onStop(Activity activity) {
        if (mImpl instanceof IActivityCycle) {
            ((IActivityCycle) mImpl).onStop(activity);
        }
        if (mAdvertImpl != null) {
            if (timerRunnable != null) {
                handler.removeCallbacks(timerRunnable);
            }
        }
    }


    PowerManager.WakeLock mwakeLock;

    @Override
    public void onDestroy(Activity activity) {
        isInitOK = false;
        UpdaterManager.getInstance(activity).onDestory();
        HeartbeatApi.onDestroy();
        mImpl.onDestroy(activity);
        if (mAdvertImpl != null) {
            mAdvertImpl.notifyAdvertReport(activity, AdvertStatusEnum.ON_DESTROY, null);
        }
        if (mwakeLock.isHeld())
            mwakeLock.release();
        if (mActivity != null) {
            mActivity.finish();
            mActivity = null;
        }
        if (!ConfigManager.getInstance().isPlatformApp()) {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SECRET_REQUEST_CODE && secretCallback != null) {
            secretCallback.onCallBack(true);
        }

        if (mImpl instanceof IActivityCycle) {
            ((IActivityCycle) mImpl).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {

        if (mImpl instanceof IActivityCycle)
            ((IActivityCycle) mImpl).onNewIntent(intent);
    }





    /**
     * 角色升级，创建，登录 函数
     */
    @Override
    public void roleLevelUpdate(Activity activity, JHRoleData data) {
        if (mAdvertImpl != null) {
            mAdvertImpl.notifyAdvertReport(activity, AdvertStatusEnum.GAME_UPDATE_LEVEL, data);
        }
        if (mImpl instanceof IRoleDataAnaly) {
            ((IRoleDataAnaly) mImpl).roleLevelUpdate(activity, data);
        }
    }

    /********************************************************************
     *
     *                          原有的函数
     *
     **********************************************************************/
    public void go2SwitchEnvironment(Activity activity) {
        // Shows MySwitchEnvironmentDialog through the Activity's fragment manager with the tag
        // "switchEnvironment".
        MySwitchEnvironmentDialog mySwitchEnvironmentDialog = new MySwitchEnvironmentDialog();
        mySwitchEnvironmentDialog.setActivity(activity);
        mySwitchEnvironmentDialog.show(activity.getFragmentManager(), "switchEnvironment");
    }


    /**
     * Set only by position 0 of appGameExecute, when the SDK type is "app". Position 1 saves ids
     * only after that.
     */
    private boolean isAppGame = false;
    private String appGameUserIdCacheKey = "qxyx_guid";

    private static final int APPGAME_0 = 0;
    private static final int APPGAME_1 = 1;

    /**
     * Position 0 marks an "app" SDK type and logs in at once when a guid is cached under
     * qxyx_guid. Position 1 caches the given user's id when one exists. Other positions do
     * nothing.
     */
    private void appGameExecute(Activity context, int position, User user) {
        switch (position) {
            case APPGAME_0:
                String sdkType = ConfigJsonCatchUtil.getSDKType(context);
                if (sdkType.equals("app")) {
                    isAppGame = true;
                    String guid = SpUtils.getStringValue(context, appGameUserIdCacheKey);
                    if (!TextUtils.isEmpty(guid)) {
                        login(context);
                    }
                }
                break;
            case APPGAME_1: {
                if (!isAppGame) return;
                String guid = user.userId;
                if (!TextUtils.isEmpty(guid)) {
                    SpUtils.setStringValue(context, appGameUserIdCacheKey, guid);
                }
                break;
            }
            default:
        }
    }

    //由于使用的是静态变量容易出现内存泄漏,所以采用此种方式
    static class EventHandler extends Handler {
        private WeakReference<SDKManager> mWeakReference;

        public EventHandler(SDKManager sdk) {
            mWeakReference = new WeakReference<SDKManager>(sdk);
        }

        @Override
        public void handleMessage(Message msg) {
            SDKManager host = mWeakReference.get();
            if (host != null) {
                if (msg.what == 0) {
                    host.apiInit();
                }
                if (msg.what == 1) {
                    LoggerUtil.d("qx channel init sdk");
                    // Set before the channel init call, so that a re-run apiInit during that init
                    // sends no second message 1.
                    host.isInitOK = true;
                    // A new PlatformCallbackImpl is built from the current Activity, the wrapped
                    // listener, the channel and the advert observer.
                    host.mImpl.init(SDKManager.mActivity, (JHInitParams) msg.obj, host.mQxsdkListener, new PlatformCallbackImpl(mActivity, host.mQxsdkListener, host.mImpl, host.mAdvertImpl));
                }
                if (msg.what == 3) {
                    host.login(mActivity);
                }
            }
        }
    }


    //平台sdk初始化回调 做平台下一步操作 用户自己的回调
    private JHSDK.onSDKListener setPlatformSdkCallBackCenter(JHSDK.onSDKListener commonSdkCallBack) {

        // Each event is forwarded to the game's listener. Init success first sets mPlatformIsInit,
        // which releases waiting logins. Login success first reports SDK_LOGIN and then
        // SDK_USER_ID with the user id.
        JHSDK.onSDKListener sdkListener = new JHSDK.onSDKListener() {

            @Override
            public void onInitFailed(int code, String msg) {
                commonSdkCallBack.onInitFailed(code, msg);
            }

            @Override
            public void onInitSuccess() {
                mPlatformIsInit=true;
                commonSdkCallBack.onInitSuccess();
            }

            /**
             * 切换账号
             */
            @Override
            public void onLogout() {
                commonSdkCallBack.onLogout();
            }

            /**
             * 登录成功(接入)
             * @param user      参数
             */
            @Override
            public void onLoginSuccess(User user) {
                //进行sdk自己的登陆逻辑
                String isRegister = user.isRegister;
                final String user_id = user.userId;
                LoggerUtil.d("TeaLog---Demo 登录数据:" + user.toString());
                LoggerUtil.d("TeaLog---LocalConfig.testAd:" + LocalConfig.testAd);
                if (mAdvertImpl != null) {
                    mAdvertImpl.notifyAdvertReport(mActivity, AdvertStatusEnum.SDK_LOGIN, user_id);
                }
                if (mAdvertImpl != null) {
                    mAdvertImpl.notifyAdvertReport(mActivity, AdvertStatusEnum.SDK_USER_ID, user_id);
                }
                commonSdkCallBack.onLoginSuccess(user);
            }

            /**
             * 登录失败的回调
             * @param i
             * @param s
             */
            @Override
            public void onLoginFailed(int i, String s) {
                commonSdkCallBack.onLoginFailed(i, s);
            }

            @Override
            public void onPaySuccess(JHOrder chargeInfo) {
                commonSdkCallBack.onPaySuccess(chargeInfo);
            }

            @Override
            public void onPayFailed(int error, String msg) {
                commonSdkCallBack.onPayFailed(error, msg);
            }

            @Override
            public void onExitSuccess() {
                commonSdkCallBack.onExitSuccess();
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    mActivity.finishAffinity();
                }
                System.exit(0);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        };
        return sdkListener;
    }

    @Override
    public String getPlatformName() {
        return mImpl.getPlatformName();
    }

    @Override
    public String getPlatformVersion() {
        return mImpl.getPlatformVersion();
    }

    @Override
    public boolean isNeedChargeSign() {
        return mImpl.isNeedChargeSign();
    }

    @Override
    public String getUserId() {
        return mImpl.getUserId();
    }

    @Override
    @Deprecated
    public boolean hasExitView() {
        return true;
    }

}
