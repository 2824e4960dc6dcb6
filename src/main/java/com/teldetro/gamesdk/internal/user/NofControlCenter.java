/*
 * Acts as a singleton front end for the game's account, login, payment and deep-link calls. Login
 * calls pass straight to NofLoginControl, and the account name comes from the shared session in
 * NofBaseInfo. Payment adds a dialog fragment to the caller's Activity. Deep-link handling posts
 * delayed messages to popupHandler, which shows a floating link view after one second and removes
 * it thirty minutes later. isContinue is a plain flag that the class only stores and returns.
 */
package com.teldetro.gamesdk.internal.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.teldetro.game.sdk.NofPayParams;
import com.teldetro.gamesdk.NofVersion;
import com.teldetro.gamesdk.deeplink.floatlink.ShDeeplinkFloat;
import com.teldetro.gamesdk.dialog.NofPayNewDialog;
import com.teldetro.gamesdk.internal.pay.dialog.PayDialog;
import com.teldetro.gamesdk.status.NofBaseInfo;

public class NofControlCenter {
    private static final String TAG = "TwControlCenter";
    private boolean isContinue = true;
    /**
     * Created lazily by getInstance and then kept in this static field.
     */
    private static NofControlCenter instance;

    /**
     * 30 × 60 × 1000 = 1 800 000 ms between showing the deep-link float and destroying it.
     */
    private final int showDeeplinkFloatTime = 30 * 60 * 1000;	//30分钟

    public static NofControlCenter getInstance() {
        if (instance == null) {
            instance = new NofControlCenter();
        }
        return instance;
    }

    /**
     * Registration adds no extra step here; it logs in the same way as autoLogin.
     */
    public void registerSuccess(final Context context, final String uname, final String pwd,
                                boolean isAutoLogin, final String loginType) {
        autoLogin(context, uname, pwd, isAutoLogin, loginType);
    }

    public void autoLogin(final Context context, final String uname, final String pwd,
                          boolean isAutoLogin, final String loginType) {
        NofLoginControl.getInstance().startAutoLogin(context, uname, pwd, isAutoLogin, loginType);
    }

    /**
     * Falls back to an empty string when there is no session or when reading it throws.
     */
    public String getAccount(Context context) {
        try {
            if (NofBaseInfo.gSessionObj != null) {
                return NofBaseInfo.gSessionObj.getUname();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("nof", "getAccount:LoginReturn is null");
        }
        return "";
    }

    /**
     * context must be an Activity, because it is cast to add the dialog. The params travel as a
     * Serializable argument under the key TWPayParams. commitAllowingStateLoss lets the
     * transaction run even after the Activity has saved its state.
     */
    public void pay(Context context, NofPayParams params) {
        PayDialog dialog = new PayDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TWPayParams", params);
        dialog.setArguments(bundle);
        if (!dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving()) {
            Activity activity = (Activity) context;
            activity.getFragmentManager().beginTransaction().add(dialog, "twPayDialog").commitAllowingStateLoss();
        } else {
            Activity activity = (Activity) context;
            activity.getFragmentManager().beginTransaction().show(dialog).commitAllowingStateLoss();
        }
    }

    @Deprecated
    public void newPay(Context context, NofPayParams params) {
        NofPayNewDialog dialog = new NofPayNewDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("TWPayParams", params);
        dialog.setArguments(bundle);
        if (!dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving()) {
            Activity activity = (Activity) context;
            activity.getFragmentManager().beginTransaction().add(dialog, "twPayNewDialog").commitAllowingStateLoss();
        } else {
            Activity activity = (Activity) context;
            activity.getFragmentManager().beginTransaction().show(dialog).commitAllowingStateLoss();
        }
    }


    /**
     * Turns the version code into a string by concatenation.
     */
    public String getVersion() {
        return NofVersion.getVersionCode() + "";
    }

    /**
     * 设置是否继续
     * @param continueLogout 是否继续
     */
    public void setContinue(boolean continueLogout){
        isContinue = continueLogout;
    }

    /**
     * 是否继续
     */
    public boolean isContinue(){
        return isContinue;
    }

    public void setDeeplink(Intent intent) {
        Uri uri = intent.getData();

        if (uri != null) {
            Log.i("twDeeplink", uri.toString()+":"+uri.getHost());
            try {
                // Integer.valueOf throws on a missing or non-numeric os or type parameter, and the
                // catch below turns that into a log line.
                int os = Integer.valueOf(uri.getQueryParameter("os"));
                int type = Integer.valueOf(uri.getQueryParameter("type"));
                Log.i("twDeeplink", "dispatchUribuffer:" + os + "type:" + type);
                // Only os=1 together with type=1 schedules the float. For example, a query of
                // os=1&type=1 shows it after 1 000 ms and removes it 1 800 000 ms later.
                if (os == 1 && type == 1) {
                    popupHandler.sendEmptyMessageDelayed(0, 1000);
                    popupHandler.sendEmptyMessageDelayed(1, showDeeplinkFloatTime);
                }
            } catch (Exception e) {
                Log.e(TAG, "Uri Parse Error");
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs this singleton. Message 0 creates the float on NofBaseInfo.gContext, which must
     * be an Activity, and message 1 destroys it.
     */
    private final Handler popupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                ShDeeplinkFloat.getInstance().createFloat((Activity) NofBaseInfo.gContext);
            } else if (msg.what == 1) {
                ShDeeplinkFloat.getInstance().destroyLinkFloat();
            }
        }
    };
}
