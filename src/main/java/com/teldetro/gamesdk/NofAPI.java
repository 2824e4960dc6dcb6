/*
 * Gives the game a single entry point to the SDK and forwards each call to the NofConnectSDK
 * singleton, apart from the deprecated login-for-result setter, which goes to NofSDK. Each method
 * that takes an Activity first logs the calling thread's name. If that Activity is null, it logs
 * an error under the tag "nof" and returns. Otherwise it delegates. login, logout and exit post
 * their delegate call through runOnUiThread, while the other actions call through on whatever
 * thread the game used. The only state is the lazily created singleton.
 */
package com.teldetro.gamesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.game.sdk.NofUserExtraData;
import com.teldetro.gamesdk.callback.AuthenticationCallBack;
import com.teldetro.gamesdk.callback.LoginForResultListern;
import com.teldetro.gamesdk.internal.annotation.Removal;
import com.teldetro.gamesdk.net.model.AuthenticationBean;
import com.teldetro.gamesdk.utils.CommonFunctionUtils;
import com.teldetro.gamesdk.utils.LogUtil;
import com.teldetro.sdk.NofSDK;
import com.teldetro.sdk.NofSDKAgreementCallBack;
import com.teldetro.sdk.NofSDKCallBack;
import com.teldetro.sdk.connect.NofConnectSDK;

public final class NofAPI implements OpenAPI {
    public static final int SCREEN_ORIENTATION_AUTO = 2;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 1;
    public static final int SCREEN_ORIENTATION_PORTRAIT = 0;
    /**
     * The class's only state. It is set once by getInstance and typed as the interface, so callers
     * see only OpenAPI.
     */
    private static OpenAPI mInstance;

    /**
     * Private, so instances come only from getInstance.
     */
    private NofAPI() {
    }

    /**
     * Creates the object on the first call and returns that same object on every later call,
     * because mInstance is assigned only while it is null.
     */
    public static OpenAPI getInstance() {
        if (null == mInstance) {
            mInstance = new NofAPI();
        }
        return mInstance;
    }

    /**
     * The bundle and listener go to NofConnectSDK unchanged, and a null Activity ends the call
     * before anything is initialised.
     */
    @Override
    public void initSDK(Activity activity, Bundle bundle, NofSDKCallBack listener) {
        LogUtil.i("TWAPI -- initSDK "+"  thread = "+Thread.currentThread().getName());
        if (activity == null) {
            Log.e("nof", "initSDK: activity is null");
            return;
        }
        NofConnectSDK.getInstance().initSDK(activity,bundle,listener);

    }
    /**
     * Passes the int on unchanged with no range check here; the SCREEN_ORIENTATION_* constants
     * above hold 0, 1 and 2.
     */
    public void setScreenOrientation(int orientations) {
        LogUtil.i("TWAPI -- setScreenOrientation "+"  thread = "+Thread.currentThread().getName());
        NofConnectSDK.getInstance().setScreenOrientation(orientations);
    }


    @Override
    public void login(final Activity activity) {
        LogUtil.i("TWAPI -- login "+"  thread = "+Thread.currentThread().getName());
        if (activity == null) {
            Log.e("nof", "login: activity is null");
            return;
        }


        // With no network, login returns without logging or any callback from this class, so the
        // game hears nothing back from here.
        if(!CommonFunctionUtils.isNetWorkAvailable(activity)){
            return;
        }
        // runOnUiThread runs the SDK login at once when already on the UI thread and otherwise
        // queues it, so login may return before the login starts.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NofConnectSDK.getInstance().sdkLogin(activity);
            }
        });

    }

    @Override
    public void showAgreementDialog() {
        LogUtil.i("TWAPI -- showAgreementDialog "+" thread = "+Thread.currentThread().getName());
        NofConnectSDK.getInstance().showAgreementDialog();
    }

    /**
     * Unlike login, there is no network check or thread switch; params, even null, reach
     * NofConnectSDK on the caller's thread.
     */
    @Override
    public void payV2(final Activity activity, final NofPayParams params) {
        LogUtil.i("TWAPI -- payV2 "+"  thread = "+Thread.currentThread().getName());
        if (activity == null) {
            Log.e("nof", "pay: activity is null");
            return;
        }
        NofConnectSDK.getInstance().sdkPayV2(activity, params);

    }

    @Override
    public void logout(final Activity activity) {
        LogUtil.i("TWAPI -- logout "+"  thread = "+Thread.currentThread().getName());
        if (activity == null) {
            Log.e("nof", "logout: activity is null");
            return;
        }

        // Posted to the UI thread like login, but with no network check first.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NofConnectSDK.getInstance().sdkLogout(activity);
            }
        });
    }

    @Override
    public void exit(final Activity activity) {
        LogUtil.i("TWAPI -- exit "+" thread = "+Thread.currentThread().getName());
        if (activity == null) {
            Log.e("nof", "exit: activity is null");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NofConnectSDK.getInstance().sdkExit(activity);
            }
        });

    }


    /**
     * Only the Activity is checked for null; extraData passes through unchanged on the caller's
     * thread.
     */
    @Override
    public void submitExtendData(final Activity activity, final NofUserExtraData extraData) {
        LogUtil.i("TWAPI -- submitExtendData "+"  thread = "+Thread.currentThread().getName());
        if (activity == null) {
            Log.e("nof", "submitExtendData: activity is null");
            return;
        }
        NofConnectSDK.getInstance().submitExtendData(activity, extraData);

    }

    /**
     * Each lifecycle forwarder from here to onResume logs and passes its arguments to the matching
     * NofConnectSDK method, with no null checks.
     */
    @Override
    public void onStart() {
        LogUtil.i("TWAPI -- onStart");
        NofConnectSDK.getInstance().onStart();
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtil.i("TWAPI -- onNewIntent");
        NofConnectSDK.getInstance().onNewIntent(intent);
    }

    @Override
    public void onRestart() {
        LogUtil.i("TWAPI -- onRestart");
        NofConnectSDK.getInstance().onRestart();
    }

    @Override
    public void onPause() {
        LogUtil.i("TWAPI -- onPause");
        NofConnectSDK.getInstance().onPause();
    }

    @Override
    public void onStop() {
        LogUtil.i("TWAPI -- onStop");
        NofConnectSDK.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        LogUtil.i("TWAPI -- onDestroy");
        NofConnectSDK.getInstance().onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtil.i("TWAPI -- onWindowFocusChanged");
        NofConnectSDK.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("TWAPI -- onActivityResult");
        NofConnectSDK.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Unlike the other forwarders, this one writes no log line.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        NofConnectSDK.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResult);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtil.i("TWAPI -- onConfigurationChanged");
        NofConnectSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        LogUtil.i("TWAPI -- onSaveInstanceState");
        NofConnectSDK.getInstance().onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        LogUtil.i("TWAPI -- onResume");
        NofConnectSDK.getInstance().onResume();
    }

    /**
     * Returns whatever String NofConnectSDK gives, null included; nothing is cached here.
     */
    @Override
    public String getAgreement() {
        LogUtil.i("TWAPI -- getAgreement "+" thread = "+Thread.currentThread().getName());
        return NofConnectSDK.getInstance().getAgreement();
    }

    /**
     * The Activity must be non-null for agreementCallBack to reach NofConnectSDK; on null, this
     * class never calls it.
     */
    @Override
    public void showAgreement(Activity activity, final NofSDKAgreementCallBack agreementCallBack) {
        LogUtil.i("TWAPI -- showAgreement "+"  thread = "+Thread.currentThread().getName());
        if (activity == null) {
            Log.e("nof", "initSDK: activity is null");
            return;
        }
        NofConnectSDK.getInstance().showAgreement(activity, agreementCallBack);

    }

    /**
     * Runs on the caller's thread, unlike logout and exit, which post to the UI thread.
     */
    @Override
    public void deleteAccount(final Activity activity) {
        LogUtil.i("TWAPI -- deleteAccount "+" thread = "+Thread.currentThread().getName());
        if (activity == null) {
            Log.e("nof", "exit: activity is null");
            return;
        }
        NofConnectSDK.getInstance().sdkDeleteAccount(activity);

    }

    /**
     * No logging or null checks; action, userId and bundle are forwarded as given.
     */
    @Override
    public void extraChanged(int action, String userId, Bundle bundle) {
        NofConnectSDK.getInstance().extraChanged(action,userId,bundle);

    }

    /**
     * The only call routed to NofSDK rather than NofConnectSDK.
     */
    @Removal
    @Deprecated
    @Override
    public void setLoginForResultListern(LoginForResultListern loginForResultListern) {
        NofSDK.getInstance().setLoginForResultListern(loginForResultListern);
    }

    @Override
    public void setAuthenticationCallBack(AuthenticationCallBack authenticationCallBack) {
        NofConnectSDK.getInstance().setAuthenticationCallBack(authenticationCallBack);
    }

    /**
     * Returns the AuthenticationBean from NofConnectSDK, where setAuthenticationCallBack above
     * also registers its callback.
     */
    @Override
    public AuthenticationBean getAuthenticationBean() {
        return NofConnectSDK.getInstance().getAuthenticationBean();
    }

    @Override
    public void startGameCenter() {
        NofConnectSDK.getInstance().startGameCenter();
    }
}
