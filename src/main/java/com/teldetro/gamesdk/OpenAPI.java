/*
 * Declares what a game can call on the SDK: setup, login, payment, logout, exit, agreement
 * display, account deletion, data reporting and forwarding of host Activity lifecycle events.
 * NofAPI is the implementation obtained through NofAPI.getInstance(). It passes each call on to
 * NofConnectSDK, except setLoginForResultListern, which goes to NofSDK.
 */
package com.teldetro.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.gamesdk.callback.AuthenticationCallBack;
import com.teldetro.gamesdk.callback.LoginForResultListern;
import com.teldetro.gamesdk.internal.annotation.Removal;
import com.teldetro.gamesdk.net.model.AuthenticationBean;
import com.teldetro.sdk.NofSDKAgreementCallBack;
import com.teldetro.sdk.NofSDKCallBack;

public interface OpenAPI {

    /**
     * 初始化sdk
     *
     * @param listener 游戏回调事件
     */
    void initSDK(Activity activity, Bundle savedInstanceState, NofSDKCallBack listener);

    /**
     * 设置横竖屏方向
     */
    void setScreenOrientation(int orientations);


    /**
     * 登录
     */
    void login(Activity activity);

    /**
     * 支付
     */
    void payV2(Activity activity, NofPayParams payParams);

    /**
     * 登出
     */
    void logout(Activity activity);

    /**
     * 退出
     */
    void exit(Activity activity);


    /**
     * 上报角色等级、角色名相关信息
     */
    void submitExtendData(Activity activity, NofUserExtraData data);

    /**
     * Activity生命周期：onStart
     */
    void onStart();

    /**
     * Activity生命周期：onNewIntent
     */
    void onNewIntent(Intent intent);

    /**
     * Activity生命周期：onRestart
     */
    void onRestart();

    /**
     * Activity生命周期：onPause
     */
    void onPause();

    /**
     * Activity生命周期：onStop
     */
    void onStop();

    /**
     * Activity生命周期：onDestroy
     */
    void onDestroy();

    /**
     * Activity生命周期：onWindowFocusChanged
     */
    void onWindowFocusChanged(boolean hasFocus);

    /**
     * Activity生命周期：onActivityResult
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Activity生命周期：onRequestPermissionsResult
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult);

    /**
     * Activity生命周期：onConfigurationChanged
     */
    void onConfigurationChanged(Configuration newConfig);

    /**
     * Activity生命周期：onSaveInstanceState
     */
    void onSaveInstanceState(Bundle savedInstanceState);

    /**
     * Activity生命周期：onResume
     */
    void onResume();

    /**
     * In NofAPI this returns the String that NofConnectSDK gives and needs no Activity.
     */
    String getAgreement();

    /**
     * In NofAPI, a null Activity makes the call return without passing agreementCallBack on.
     */
    void showAgreement(Activity activity, NofSDKAgreementCallBack agreementCallBack);

    /**
     * In NofAPI this runs on the caller's thread and returns early for a null Activity.
     */
    void deleteAccount(Activity activity);

    /**
     * extra信息变化，需要SDK上传的情况
     */
    void extraChanged(int action,String nickName,Bundle bundle);

    /**
     * NofAPI names extraChanged's second parameter userId and forwards all three arguments
     * unchanged.
     */
    @Removal
    @Deprecated
    public void setLoginForResultListern(LoginForResultListern loginForResultListern);

    /**
     * NofAPI hands this callback to NofConnectSDK, and getAuthenticationBean reads its result from
     * there.
     */
    void setAuthenticationCallBack(AuthenticationCallBack authenticationCallBack);

    /**
     * @return 获取上一次认证结果
     */
    AuthenticationBean getAuthenticationBean();

    /**
     * Unlike the other actions, this takes no Activity; NofAPI forwards it with no checks.
     */
    void startGameCenter();
    /**
     * 显示隐私协议对话框
     */
    void showAgreementDialog();
}
