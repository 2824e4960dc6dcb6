/*
 * Gives the H5 game a set of static native entry points and routes them to CommonSDK, to
 * MainActivity or to the log, and sends answers back to the script. Most entry points post a
 * Runnable to m_Handler, so their work runs later on the main thread in post order. CallBackToJS,
 * SendToJS, CallPlatformFunc and GetApkPackageName run directly on the caller's thread. There are
 * two return paths: CallBackToJS passes a function name and a string through ExportJavaFunction,
 * while SendToJS runs a PlatformSDK.SendToGame script with a JSON envelope. mMainActivity stays
 * null until MainActivity.init sees a successful SDK init, so any call that uses it depends on
 * that having happened. hideSplash swaps MainActivity's static splash dialog for a loading dialog,
 * and the LoadResSuccess key dismisses that loading dialog.
 */
package com.telrirex;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import layaair.game.browser.ConchJNI;
import layaair.game.browser.ExportJavaFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge {
    /**
     * Bound to the main looper, so each posted Runnable runs on the UI thread, one after another
     * in the order posted, and the posting method returns without waiting for it.
     */
    public static Handler m_Handler = new Handler(Looper.getMainLooper());

    //主activity
    public static MainActivity mMainActivity = null;

    //log标识
    public static String TAG = "JSBridge";

    //传给js的方法
    public static void CallBackToJS(String m_strFuncName, String m_strParam){
        // Unlike SendToJS, the string is neither wrapped nor escaped here. MainActivity uses this
        // path for the OpenLogin and PlayAdRewardVideo results.
        LogUtil.d(TAG, "CallBackToJS:" + m_strFuncName + ", params:" + m_strParam);
        ExportJavaFunction.CallBackToJS(JSBridge.class, m_strFuncName, m_strParam);
    }

    // ----------------------------------------------- 以下是实现h5接口 start ---------------------------------------------------
/**
     * 统计
     * @param statisticsParams
     */
    public static void Statistics(final String statisticsParams){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "Statistics 数据统计：" + statisticsParams);
                JSONObject propJson = null;
                // A string that is not valid JSON, or one with no ac member, ends in a
                // RuntimeException thrown on the main thread.
                try {
                    propJson = new JSONObject(statisticsParams);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                String ac = null;
                try {
                    ac = propJson.getString("ac");
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

                // Values of ac other than these four cases fall through and do nothing. Level-up
                // and rename both go to platformUpdateRole with the same object.
                switch (ac){
                    case "enter_server"://进入游戏
                        //统计更新信息
                        CommonSDK.getInstance().statsUpdateServer(propJson);
                        //上报进入游戏
                        try {
                            // For enter_server the stats update runs first and the enter-game
                            // report second. Only the second call can throw JSONException.
                            CommonSDK.getInstance().platformEnterGame(propJson);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        break;
                    case "role_level_up"://角色升级
                        CommonSDK.getInstance().platformUpdateRole(propJson);
                        break;
                    case "create_role"://创建角色
                        try {
                            CommonSDK.getInstance().platformCreateRole(propJson);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        break;
                    case "change_name"://修改角色名称
                        CommonSDK.getInstance().platformUpdateRole(propJson);
                        break;
                }
            }
        });
    }

    /**
     * 支付
     * @param payParams
     */
    public static void Pay(final String payParams){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "Pay 支付：" + payParams);
                JSONObject propJson = null;
                // Parsing and platformPay share one try block, so a JSONException from either one
                // logs the raw string and is rethrown as a RuntimeException.
                try {
                    propJson = new JSONObject(payParams);
                    CommonSDK.getInstance().platformPay(propJson);
                } catch (JSONException e) {
                    LogUtil.i(TAG,"Pay转json报错1111："+payParams);
                    throw new RuntimeException(e);
                }
            }
        });
    }

    public static void PlayAdRewardVideo(final String info){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.d(TAG, "播放视频 PlayAdRewardVideo");
                // info is ignored. This dereferences mMainActivity, so MainActivity.init must have
                // succeeded first. The activity then answers JS at once with result 1.
                mMainActivity.PlayAdRewardVideo();
            }
        });
    }

    /**
     * 注销登录，登录时通过聚合sdk登录
     */
    public static void Logout(final String info){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "Logout 注销");
                // info is ignored; this only forwards to CommonSDK on the main thread.
                CommonSDK.getInstance().platformLogout();
            }
        });
    }

    /**
     * 按key分发h5的平台调用，GetDeviceId时返回设备id，其余返回空串
     */
    public static String CallPlatformFunc(String p_strParams) throws JSONException {
        // Runs on the caller's thread rather than through m_Handler because it has to return a
        // value synchronously.
        LogUtil.i(TAG, "CallPlatformFunc json = " + p_strParams);
        JSONObject propJson = new JSONObject(p_strParams);

        // The input must be a JSON object with string members key and data. If either is absent,
        // getString throws JSONException, even for keys that never use data.
        String key = propJson.getString("key");
        String data = propJson.getString("data");

        // Only GetDeviceId returns something other than an empty string. Unknown keys fall through
        // to the empty return.
        switch (key){
            case "GetDeviceId":
                String deviceId = CommonSDK.getInstance().GetDeviceId();
                LogUtil.i(TAG, "GetDeviceId：" + deviceId);
                return deviceId;
            case "LoadResSuccess":
                LogUtil.i(TAG, "LoadResSuccess：");
                // The loading dialog exists only after hideSplash. The null check and the reset
                // make a repeated LoadResSuccess, or one that arrives before hideSplash, do
                // nothing.
                if (MainActivity.mLoadingDialog != null) {
                    MainActivity.mLoadingDialog.dismissLoading();
                    MainActivity.mLoadingDialog = null;
                }
                break;
            case "OpenLink"://打开链接
                // data must be a full URI. If no installed app handles the view intent,
                // the request is only logged.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri=Uri.parse(data);
                intent.setData(uri);
                try {
                    mMainActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    LogUtil.i(TAG, "OpenLink no app for: " + data);
                }
                break;
            case "OpenUserCenter"://跳转用户中心
                CommonSDK.getInstance().OpenUserCenter();
                break;
            case "RemoveUser"://删除账号
                CommonSDK.getInstance().platformRemoveUser();
                break;
            case "HasUserCenter"://是否有用户中心
                // The boolean becomes the code, 1 or 0, and the eventKey matches the key. For
                // example, HasUserCenter true reaches JS as an object with code 1, eventKey
                // HasUserCenter and empty params, while this method still returns an empty string.
                SendToJS(CommonSDK.getInstance().HasUserCenter()==true?1:0, "HasUserCenter","");
                break;
            case "HasRemoveUser"://是否有删除账号功能
                SendToJS(CommonSDK.getInstance().HasRemoveUser()==true?1:0, "HasRemoveUser","");
                break;
            case "HasCusomerService"://检测是否有客服功能
                SendToJS(CommonSDK.getInstance().HasCusomerService()==true?1:0, "HasCusomerService","");
                break;
            case "CustomerService"://客服
                CommonSDK.getInstance().OpenCusomerService();
                break;
            // This is the same SDK call as Logout, but here it runs on the caller's thread instead
            // of being posted.
            case "PlatformLogout"://注销
                CommonSDK.getInstance().platformLogout();
                break;
        }

        return "";

    }



    // ----------------------------------------------- 以上是实现h5接口 end ---------------------------------------------------

    public static void OpenLogin(final String info){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "OpenLogin 登录");
                CommonSDK.getInstance().platformLogin();
            }
        });
    }
    /**
     * MainActivity also calls this when the Back key goes down.
     */
    public static void QuitGame(){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "QuitGame 退出游戏");
                CommonSDK.getInstance().platformExit();
            }
        });
    }
    public static void initSDK(){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // Only logs. The SDK is started by MainActivity after the agreement is accepted,
                // not from here.
                LogUtil.i(TAG, "initSDK 初始化sdk");
            }
        });
    }
    public static void hideSplash(){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                // mSplashDialog must already exist, as MainActivity.onCreate creates it.
                // mMainActivity must be set, because the loading dialog is built from it. The new
                // dialog stays up until CallPlatformFunc handles LoadResSuccess.
                MainActivity.mSplashDialog.dismissSplash();
                //显示进入游戏的loading
                MainActivity.mLoadingDialog = new LoadingDialog(mMainActivity);
                MainActivity.mLoadingDialog.showLoading();
            }
        });
    }
    /**
     * Only logs the parameters on the main thread; the other logging-only methods below behave the
     * same way.
     */
    public static void PushNotification(final String notificationParams){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "PushNotification 本地定时推送：" + notificationParams);
            }
        });
    }
    public static void CancelAllNotification(){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "CancelAllNotification 取消本地定时推送");
            }
        });
    }
    public static void GetNativeVirtualSize(){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "GetNativeVirtualSize 获取native中整个app实际内存占用大小");
            }
        });
    }
    public static void RecordNativeLog(final String level, final String tag, final String message){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "RecordNativeLog 记录native日志：level=" + level + ", tag=" + tag +  ", message=" + message);
            }
        });
    }
    public static void UploadNativeLog(final String ditch_name, final String plat_user_name, final String url){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                LogUtil.i(TAG, "UploadNativeLog 上传native日志文件：ditch_name=" + ditch_name + ", plat_user_name=" + plat_user_name +  ", url=" + url);
            }
        });
    }

    //任何需要给h5发消息的地方都可以调用
    public static void SendToJS(int p_nCode, String p_strEventKey, String p_strParams) throws JSONException {
        // params goes into the envelope as a string, so the caller must already have serialised
        // any structured data.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code",p_nCode);
        jsonObject.put("eventKey",p_strEventKey);
        jsonObject.put("params",p_strParams);
        LogUtil.i(TAG, "SendToJS" + jsonObject.toString());
        //转义后放入js单引号字符串，避免参数内容破坏脚本
        String escaped = jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'");
        ConchJNI.RunJS("PlatformSDK.SendToGame('" + escaped + "')");
    }

    static public void bgColor(final String backgroundColor) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    static public void loading(final double progress) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    static public void setFontColor(final String fontColor) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    static public void showTextInfo(final boolean isShow) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    static public void setTips(final JSONArray tips) {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * 获取apk包名
     *
     * @return
     */
    public static String GetApkPackageName() {
        // Returns one of two fixed names chosen by mMainActivity.isTest; the installed package
        // name is only logged. mMainActivity must be set before this is called.
        String packageName = mMainActivity.getPackageName();
        LogUtil.d(TAG, "GetApkPackageName:" + packageName);
        if(mMainActivity.isTest) {
            packageName = "y2jhtest";
        }else {
            packageName = "y2jh";
        }
        return packageName;
    }
}
