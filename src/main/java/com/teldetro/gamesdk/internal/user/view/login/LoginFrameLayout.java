/*
 * Base class for the login screens. It keeps a weak reference to the host Activity and provides
 * the result callbacks that view models invoke. onLogin closes the loading dialog, saves the
 * credentials through LoginInfoUtils, hands the bean to the session object and records a Boom
 * login event using a description without the password. onFail and onFailShowOnUi also close the
 * loading dialog and record a failed event, showing the error as a toast or as a dialog
 * respectively. isNeedVerification reads the cached init config to decide whether verification
 * must come before login.
 */
package com.teldetro.gamesdk.internal.user.view.login;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.hardy.boom.Boom;
import com.teldetro.gamesdk.base.dialog.ShCommomDialog;
import com.teldetro.gamesdk.net.model.InitBean;
import com.teldetro.gamesdk.net.model.LoginInfoBean;
import com.teldetro.gamesdk.statistics.util.ToastUtils;
import com.teldetro.gamesdk.status.NofBaseInfo;
import com.teldetro.gamesdk.utils.JsonUtils;
import com.teldetro.gamesdk.utils.LoginInfoUtils;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.widget.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.ref.WeakReference;

public abstract class LoginFrameLayout extends FrameLayout {
    /**
     * Only the Activity constructor sets this; the other constructors leave it null. Being weak,
     * it does not keep the Activity alive after the Activity is released.
     */
    private WeakReference<Activity> activityWeakReference;

    public LoginFrameLayout(Activity mActivity) {
        super(mActivity);
        this.activityWeakReference = new WeakReference<>(mActivity);

    }

    public LoginFrameLayout(Context context) {
        super(context);
    }

    /**
     * Serializes the bean into a Gson tree and removes the pwd field from its data object, so the
     * logged text does not carry it. A bean without a data object is returned unchanged, and a
     * null bean gives the string "null".
     */
    public static String describeLogin(LoginInfoBean loginInfoBean) {
        JsonElement tree = new Gson().toJsonTree(loginInfoBean);
        if (tree != null && tree.isJsonObject()) {
            JsonElement data = tree.getAsJsonObject().get("data");
            if (data != null && data.isJsonObject()) {
                data.getAsJsonObject().remove("pwd");
            }
        }
        return String.valueOf(tree);
    }

    public LoginFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoginFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public Activity getActivityReference() {
        // 非 Activity 构造时没有引用
        return activityWeakReference == null ? null : activityWeakReference.get();
    }


    /**
     * Returns true only when the cached INITLOGINDATA string is non-empty, parses into an InitBean
     * and has passport check equal to 1. An empty cache or a null parse result gives false.
     */
    public boolean isNeedVerification(Context context) {
        boolean stat = false;
        String data = (String) NofUtils.get(context, "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(data)) {
            InitBean bean = JsonUtils.fromJson(data, InitBean.class);
            if (bean != null) {
                if (bean.getData().getUiConfig().getPassportCheck() == 1) {
                    stat = true;
                }

            }

        }
        return stat;
    }
    /**
     * Both the toast and the event carry code and message; for example, code 1002 with message "x"
     * produces the toast text "错误码：1002  x" and the event message "1002,x".
     */
    public void onFail(int code, String msg) {
        LoadingDialog.cancelDialogForLoading();
        ToastUtils.toastShow(getContext(), "错误码：" + code + "  " + msg);
        Boom.create("login").status(false).message(code + "," + msg).endEvent();
    }

    public void onFailShowOnUi(int code, String msg) {

        // The failure is recorded before the Activity checks, so it is logged even when no dialog
        // can be shown.
        Boom.create("login").status(false).message(code + "," + msg).endEvent();

        LoadingDialog.cancelDialogForLoading();
        // A view built without an Activity gets a toast instead of the dialog. If the Activity has
        // already been collected, the method returns without showing anything.
        if (activityWeakReference == null) {
            ToastUtils.toastShow(getContext(), "context not a activity");
            return;
        }
        if (activityWeakReference.get() == null) {
            return;
        }
        String dialogContent = "亲爱的玩家，您好！登录异常，如有需要请联系客服\n错误码：" + code + "\n" + msg;
        // The dialog is the shared default instance, and its single button dismisses that same
        // instance. Any exception thrown by dismiss is printed rather than rethrown.
        ShCommomDialog
                .getDefault()
                .setContent(dialogContent)
                .setDiaCancelable(true)
                .setShowOneBtn(true)
                .setLiftClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ShCommomDialog
                                    .getDefault()
                                    .dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                })
                .show(activityWeakReference.get().getFragmentManager(), "onAuthResult");


    }


    /**
     * 接受到登录成功的响应之后
     */
    public void onLogin(LoginInfoBean loginInfoBean) {
        // Order matters: the loading dialog closes first, then the user name and password are
        // saved, the session is set and finally the event is recorded.
        LoadingDialog.cancelDialogForLoading();
        LoginInfoUtils.addLoginInfoToSDCard(getActivityReference(), loginInfoBean.getData().getUname(), loginInfoBean.getData().getPwd(), true);
        NofBaseInfo.gSessionObj.setInfoBean(getContext(), loginInfoBean);
        Boom.create("login").message(describeLogin(loginInfoBean)).endEvent();



    }


}
