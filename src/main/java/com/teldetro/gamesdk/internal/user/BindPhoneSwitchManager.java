/*
 * Decides, for each scene, whether to show the bind-phone dialog, using switch flags fetched from
 * the server for the current session. initBindPhoneSwitch posts the session id, caches the
 * returned BindPhoneSwitchBean and then calls showdialog with the scene tag. showdialog reads that
 * scene's flag and asks SDKPlugin to show the dialog when the flag is non-zero. The instance from
 * getDefault keeps the cached flags, so showdialog can be called again later without another
 * request.
 */
package com.teldetro.gamesdk.internal.user;

import android.app.Activity;
import android.util.Log;

import com.teldetro.gamesdk.net.http.Callback;
import com.teldetro.gamesdk.net.http.NofHttpUtils;
import com.teldetro.gamesdk.net.model.BindPhoneSwitchBean;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.sdk.plugin.SDKPlugin;

/**
 * 绑定手机号弹窗是否弹出管理
 */
public class BindPhoneSwitchManager {

    /**
     * Scene tags: 1 to 3 select the after-login, before-recharge and after-recharge flags, and 4
     * clears all three.
     */
    public static final int LOGIN = 1;
    public static final int BEFORE_FIRST_PAY = 2;
    public static final int AFTER_FIRST_RECHARGE = 3;
    public static final int BINDPHONESUCC = 4;

    private static BindPhoneSwitchManager defaultInstance;

    private BindPhoneSwitchBean mBindPhoneSwitchBean;

    public BindPhoneSwitchManager() {

    }

    /**
     * Double-checked locking creates one shared instance on first use. The public constructor can
     * still create separate instances, each with its own cache.
     */
    public static BindPhoneSwitchManager getDefault() {
        if (defaultInstance == null) {
            synchronized (BindPhoneSwitchManager.class) {
                if (defaultInstance == null) {
                    defaultInstance = new BindPhoneSwitchManager();
                }
            }
        }
        return defaultInstance;
    }

    private void initBindPhoneDialog(Activity activity, int switchAction) {
        if (switchAction == 0) return;
        SDKPlugin.getInstance().showBindPhoneDialog(activity);
    }

    public BindPhoneSwitchBean getmBindPhoneSwitchBean() {
        return mBindPhoneSwitchBean;
    }

    /**
     * Reads gSessionObj directly, so a session must exist. Tag BINDPHONESUCC zeroes the cached
     * flags, but the request is still sent, and onNext then replaces the cache with the server's
     * values. showdialog with tag 4 falls to the default case and returns 0 without showing
     * anything.
     */
    public void initBindPhoneSwitch(Activity activity, int showTag) {
        if (activity == null) return;
        if (showTag == BINDPHONESUCC) {
            if (mBindPhoneSwitchBean != null) {
                mBindPhoneSwitchBean.getData().setAfter_login(0);
                mBindPhoneSwitchBean.getData().setBefore_recharge(0);
                mBindPhoneSwitchBean.getData().setAfter_recharge(0);
            }
        }
        String sessionId = NofBaseInfo.gSessionObj.getSessionid();

        NofHttpUtils.getInstance()
                .post()
                .url("https://apisdk.gamesdk.example/bindPhoneSwitch.php")
                .addDo("bindPhoneSwitch")
                .addParams("phpsessid", sessionId)
                .build()
                .execute(new Callback<BindPhoneSwitchBean>(BindPhoneSwitchBean.class) {
                    @Override
                    protected void onError(int errorCode, String solution) {
                        Log.e("nof", "initBindPhoneSwitch---" + solution);
                    }

                    @Override
                    protected void onNext(BindPhoneSwitchBean data) {
                        mBindPhoneSwitchBean = data;
                        showdialog(activity, showTag);
                    }
                });
    }


    /**
     * Returns the chosen flag, or 0 when nothing has been fetched yet or the tag is unknown. For
     * example, tag 2 with before_recharge set to 1 shows the dialog and returns 1.
     */
    public int showdialog(Activity activity, int showTag) {
        if (mBindPhoneSwitchBean == null) return 0;
        //showTag是用来确定是哪个场景可以弹出
        int switchAction = 0;
        switch (showTag) {
            case LOGIN:
                switchAction = mBindPhoneSwitchBean.getData().getAfter_login();
                break;
            case BEFORE_FIRST_PAY:
                switchAction = mBindPhoneSwitchBean.getData().getBefore_recharge();
                break;
            case AFTER_FIRST_RECHARGE:
                switchAction = mBindPhoneSwitchBean.getData().getAfter_recharge();
                break;
            default:

                break;
        }
        initBindPhoneDialog(activity, switchAction);
        return switchAction;
    }

}
