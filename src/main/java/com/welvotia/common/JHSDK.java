/*
 * Acts as the public facade the game calls for initialization, account actions, payment, role
 * reporting, lifecycle and input events, forwarding each to the shared SDKManager. Results come
 * back asynchronously through the onSDKListener handed to init. login, logout and pay are posted
 * to the activity's UI thread; the other calls run on the caller's thread. Role calls log the
 * supplied data and forward it unchanged. The host Application and Activity are meant to forward
 * their own lifecycle, result, permission, configuration and touch callbacks here so SDKManager
 * sees them.
 */
package com.welvotia.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.MotionEvent;

import com.welvotia.common.model.JHInitParams;
import com.welvotia.common.model.JHOrder;
import com.welvotia.common.model.JHRoleData;
import com.welvotia.common.model.User;
import com.welvotia.common.service.SDKManager;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.futils.LoggerUtil;

public class JHSDK {

    /**
     * Built on the first getInstance call. The method is synchronized, so concurrent first calls
     * still yield one object.
     */
    private static JHSDK instance = null;


    public static synchronized JHSDK getInstance() {
        if (instance == null) {
            instance = new JHSDK();
        }
        return instance;
    }

    /**
     * Static, but assigned only in the private constructor, so it stays null until getInstance has
     * run once.
     */
    private static SDKManager sdkManger = null;

    private JHSDK() {
        sdkManger = SDKManager.getInstance();
    }

    public void applicationOnCreate(Application application) {
        sdkManger.applicationOnCreate(application);
    }

    public void applicationAttachBaseContext(Application application, Context base) {
        sdkManger.attachBaseContext(application, base);
    }

    public void userAgreement(Activity context, Callback1 listener) {
        sdkManger.userAgreement(context, listener);
    }


    /**
     * SDK初始化
     * @param context
     * @param info
     * @param listener
     */
    public void init(Activity context, JHInitParams info, onSDKListener listener) {
        // This entry point always passes null as the fourth argument to SDKManager.init. Every
        // init, login, pay and logout outcome is reported through listener.
        sdkManger.init(context, info, listener, null);
    }


    /**
     * 登陆账号
     */
    public void login(Activity activity) {
        // Posted with runOnUiThread. Called off the UI thread, this returns before the login flow
        // starts; the result later arrives through onSDKListener.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkManger.login(activity);
            }
        });
    }

    /**
     * 退出登陆
     */
    public void logout(Activity activity) {
        // The log runs on the caller's thread; the actual logout is posted to the UI thread.
        LoggerUtil.d("---\u9000\u51fa\u8d26\u53f7\u767b\u9646---");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkManger.logout(activity);
            }
        });
    }

    /**
     * 调用支付
     * @param activity
     * @param order
     */
    public void pay(final Activity activity, final JHOrder order) {
        // order.toString() runs before posting. A null order therefore throws on the calling
        // thread, not inside the UI runnable.
        LoggerUtil.d("QxOrder:" + order.toString());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sdkManger.pay(activity, order);
            }
        });
    }

    public void showPrivacy(Activity activity, Callback1 callback1) {
        sdkManger.showPrivacy(activity, callback1);
    }

    /**
     * 角色登录
     *
     * @param activity 当前角色所在的Activity
     * @param data     {@link JHRoleData}
     */
    public void roleLogin(Activity activity, JHRoleData data) {
        LoggerUtil.d("\u89d2\u8272\u767b\u5f55:" + data.toString());
        // Role login is forwarded as a generic game-data submission. roleCreate and roleLevelUp
        // use dedicated SDKManager calls instead.
        sdkManger.submitGameData(activity, data);
    }


    /**
     * 角色创建
     *
     * @param activity 当前角色所在的Activity
     * @param data     {@link JHRoleData}
     */
    public void roleCreate(Activity activity, JHRoleData data) {
        LoggerUtil.d("\u89d2\u8272\u521b\u5efa:" + data.toString());
        sdkManger.roleCreate(activity, data);
    }

    /**
     * 角色升级
     *
     * @param activity 当前角色所在的Activity
     * @param data     {@link JHRoleData}
     */
    public void roleLevelUp(Activity activity, JHRoleData data) {
        LoggerUtil.d("\u89d2\u8272\u5347\u7ea7:" + data.toString());
        sdkManger.roleLevelUp(activity, data);
    }

    /**
     * The lifecycle forwards below pass straight through with no thread switch. Call each one from
     * the matching Activity callback.
     */
    public void onRestart(Activity activity) {
        sdkManger.onRestart(activity);
    }

    public void onStart(Activity activity) {
        sdkManger.onStart(activity);
    }

    public void onPause(Activity activity) {
        sdkManger.onPause(activity);
    }

    public void onResume(Activity activity) {
        sdkManger.onResume(activity);
    }

    public void onStop(Activity activity) {
        sdkManger.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        sdkManger.onDestroy(activity);
    }

    public void onNewIntent(Intent intent) {
        // Hand over the Intent received in Activity.onNewIntent.
        sdkManger.onNewIntent(intent);
    }

    /**
     * 请求，操作或游戏界面跳回
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No filtering by requestCode happens here; every result the activity receives is handed
        // to SDKManager.
        sdkManger.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission arrays are forwarded as received from the Activity callback.
        sdkManger.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 在替换清单中configChanges确保横竖屏切换后不重启Activity
     * <activity
     * android:name="com.x.y.MainActivity"
     * android:configChanges="screenSize|orientation"
     * ...
     * </activity>
     * 重写Activity的onConfigurationChanged（）并传递给到SDK
     * @param newConfig
     */
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls onConfigurationChanged for rotation only when the manifest declares
        // configChanges as described above. Without that, the activity is recreated and this is
        // not reached for that change.
        sdkManger.onConfigurationChanged(newConfig);
    }

    /**
     * SDK初始化、登陆、支付等回调接口，用于处理游戏响应逻辑
     *
     */
    public interface onSDKListener {
        /**
         * 初始化成功回调
         */
        void onInitSuccess();

        /**
         * 初始化失败回调
         *
         * @param code 错误码
         * @param msg  错误消息
         */
        void onInitFailed(int code, String msg);

        /**
         * 登陆成功回调
         *
         * @param user {@link User}
         */
        void onLoginSuccess(User user);

        /**
         * 登陆失败回调
         *
         * @param code 错误码
         * @param msg  错误消息
         */
        void onLoginFailed(int code, String msg);

        /**
         * 支付成功回调
         *
         * @param order {@link JHOrder}
         */
        void onPaySuccess(JHOrder order);

        /**
         * 支付失败回调
         *
         * @param code 错误码
         * @param msg  错误消息
         */
        void onPayFailed(int code, String msg);


        /**
         * 退出游戏成功回调，玩家成功退出游戏
         */
        void onExitSuccess();

        /**
         * 登出回调
         */
        void onLogout();

    }

    /**
     * 将Activity的触摸事件传递给SDK
     * @param event
     */

    public void dispatchTouchEvent(MotionEvent event){
        // Call this from Activity.dispatchTouchEvent with each event. Nothing is returned to the
        // activity, so the game's own touch handling still proceeds.
        sdkManger.dispatchTouchEvent(event);
    }


    /**
     * 是否有退出框
     * @return
     */
    public boolean hasExitView(){
        // Lets the game decide whether to rely on the SDK's exit dialog or show its own.
        return sdkManger.hasExitView();
    }


    /**
     *  在游戏玩家点击返回按钮请求退出时调用
     */
    public boolean showExitView(Activity context){
        // Returns SDKManager's answer for the back-press request. Check hasExitView first to
        // choose between this and the game's own exit flow.
        return sdkManger.showExitView(context);
    }

}
