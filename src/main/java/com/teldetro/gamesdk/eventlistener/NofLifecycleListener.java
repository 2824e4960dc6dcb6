/*
 * Lifecycle observer in which only two callbacks do work and the rest are empty. onApp starts
 * one-click login when the SDK meta-data holds a non-empty NOF_ONELOGIN_APPID. onActivityResult
 * passes every returned activity result to payActivityResult. That method turns the returned
 * intent into a pay code and message, tells the SDK plugin result listener about success or
 * cancel, and posts a PayResultEvent on the default EventBus.
 */
package com.teldetro.gamesdk.eventlistener;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.teldetro.gamesdk.event.PayResultEvent;
import com.teldetro.gamesdk.lifecycle.FrameworkLifecycleObserver;
import com.teldetro.gamesdk.manager.ChannelControlManager;
import com.teldetro.gamesdk.model.bo.Intention;
import com.teldetro.gamesdk.onelogin.OneLoginManager;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.Constants;
import com.teldetro.gamesdk.utils.LogUtil;
import com.teldetro.sdk.NofSDK;
import com.teldetro.sdk.plugin.SDKPlugin;
import de.greenrobot.event.EventBus;

/**
 * 用于接收SDK的初始化状态、生命周期以及登陆状态等事件。
 *
 */

public class NofLifecycleListener implements FrameworkLifecycleObserver {
    /**
     * 说明: 支付结果
     *
     * @param requestCode 请求标识码
     * @param resultCode  请求结果码
     * @param data        intent数据
     */
    private void payActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e("requestCode : " + requestCode);
        LogUtil.e("resultCode : " + resultCode);
        // Nothing is reported unless SHPAYDIALOGSHOWING is true; the codes above are logged either
        // way.
        if (!Constants.SHPAYDIALOGSHOWING)
            return;
        // Channels "1" and "68" always continue; any other channel continues only when
        // getChannleConfigured returns exactly 1.
        if (!NofBaseInfo.gChannelId.equals("1") && !NofBaseInfo.gChannelId.equals("68")) {
            if (ChannelControlManager.getChannleConfigured() != 1) {
                return;
            }
        }
        String respCode = "";
        // 10033 stays as the code when respCode matches none of the branches below, and the event
        // is then posted with an empty message.
        int payCode = 10033;
        String msg = "";
        // A missing intent posts no event and notifies no listener.
        if (data == null) {
            LogUtil.i("data == null");
            return;
        } else {
            respCode = data.getStringExtra("resultCode");
            LogUtil.i("requestCode : " + requestCode);
            LogUtil.i("resultCode : " + resultCode);
            LogUtil.i("respCode : " + respCode);
            // The code is read from the "resultCode" extra first and falls back to "pay_result"
            // when that is null or empty.
            if (TextUtils.isEmpty(respCode)) {
                respCode = data.getStringExtra("pay_result");
            }
            // success, cancel and fail are matched case-insensitively, but "NOTPAY" must match
            // exactly.
            if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
                payCode = 10;
                SDKPlugin.getInstance().getPluginResultListener().onResult(payCode, "pay success");
                msg = "支付成功";
            } else if ((!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("cancel")) || TextUtils.isEmpty(respCode) || respCode.equals("NOTPAY")) {
                payCode = 33;
                SDKPlugin.getInstance().getPluginResultListener().onResult(payCode, "pay cancel");
                msg = "支付取消";
            } else if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("fail")) {
                payCode = 11;
                msg = "支付失败";
            }
            // Posted for every non-null intent that passed the guards, whichever branch ran.
            EventBus.getDefault().post(new PayResultEvent(payCode, msg));
        }
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void attachBaseContext(Context base) {
    }

    @Override
    public void onApp(Application application) {

        // One-click login is set up only when meta-data exists and NOF_ONELOGIN_APPID is
        // non-empty; otherwise nothing here runs.
        if(NofSDK.getInstance().getMetaData() != null){
            String schemeForATD =NofSDK.getInstance().getMetaData().getString("NOF_ONELOGIN_APPID");
            if(!TextUtils.isEmpty(schemeForATD)){
                //一键登录初始化
                OneLoginManager.getInstance().init();
                // The meta-data value goes to the helper's init together with the application, and
                // the token pre-fetch runs only after that init.
                OneLoginManager.getInstance().getHelper().init(application,schemeForATD);
                OneLoginManager.getInstance().getHelper().preGetToken();
            }
        }
    }

    @Override
    public boolean onSelf() {
        return true;
    }

    @Override
    public void onInterceptInit(Activity activity, Runnable saiyan) {
    }

    @Override
    public void onInit(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onExit(Activity activity) {
    }

    @Override
    public void onRequestLogin(Activity activity) {

    }

    @Override
    public void onLogin(Intention intention) {

    }

    @Override
    public void onLogout(Activity activity) {

    }


    @Override
    public void onPurchase(Intention intention) {

    }

    @Override
    public void onRequestPurchase(Activity activity, Intention intention) {

    }

    @Override
    public void onGameAction(Intention intention) {

    }

    @Override
    public void onRegister(Intention intention) {

    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded here; all filtering happens inside payActivityResult.
        payActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckout(Intention intention) {

    }

    @Override
    public void onIntent(Intention intention) {

    }
}
