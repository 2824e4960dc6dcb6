/*
 * Implements the SdkApi entry points by storing the init settings, then routing each call to
 * shared static state in GowanService, FlyingBall and AntiAddictionSystemManager, or to activity
 * launches. init must run first: it stores the game and source ids and the environment flag. If
 * EmulatorApi.banLogin returns true, init sets emulatorBanLogin and stops before any client setup,
 * and showloginView then does nothing. Login and re-login clear GowanService.isLogin and mSession
 * and start LoginActivity with type 3. The float ball and anti-addiction timer are started, and
 * the timer stopped, only while both the login flag and the session are set.
 */
package com.welvotia.platform;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvotia.common.service.secret.SecretActivity;
import com.welvotia.platform.api.AnimationCallBack;
import com.welvotia.platform.api.ApiCallBack;
import com.welvotia.platform.api.ApiClient;
import com.welvotia.common.service.autotest.AutoTestCenter;
import com.welvotia.platform.api.CommonGowanCallBack;
import com.welvotia.platform.api.ExitCallBack;
import com.welvotia.platform.api.InitCallBack;
import com.welvotia.platform.api.LoginCallBack;
import com.welvotia.platform.api.SdkApi;
import com.welvotia.platform.entry.ClientInfo;
import com.welvotia.platform.entry.PayInfo;
import com.welvotia.platform.entry.PlatformInitInfo;
import com.welvotia.platform.entry.RoleData;
import com.welvotia.platform.sdkfuntion.AntiAddictionSystem.AntiAddictionSystemManager;
import com.welvotia.platform.sdkfuntion.emulator.EmulatorApi;
import com.welvotia.platform.ui.dialog.TipsDialog;
import com.welvotia.platform.ui.floatview.FlyingBall;
import com.welvotia.platform.util.DialogHelper;
import com.welvotia.utils.callback.Callback1;
import com.welvotia.utils.futils.LoggerUtil;

public class SdkApiImpl implements SdkApi {

    private String fromId;
    private String gameId;
    private Activity mActivity;
    private Boolean testEnvironment;
    /**
     * Set only when the init info reports landscape; nothing here resets it to false.
     */
    private boolean isLands = false;

    /**
     * Once true, showloginView returns at once, so no login screen opens and no login callback
     * follows.
     */
    private boolean emulatorBanLogin = false;

    @Override
    public void setDebuggable(boolean isdebuggable) {
        // Writes the static LoggerUtil.DEBUG flag, so the setting applies to the whole process
        // rather than to this instance.
        if (isdebuggable) {
            LoggerUtil.DEBUG = true;
        } else {
            LoggerUtil.DEBUG = false;
        }
    }

    @Override
    public void init(Activity activity, PlatformInitInfo info, InitCallBack initCallBack) {
        mActivity = activity;
        this.fromId = info.getFromId();
        this.gameId = info.getGameId();
        this.testEnvironment = info.getDebugEnvironment();
        if (info.isLandS()) {
            isLands = true;
        }
        // Returning here skips the URL selection, the ApiClient setup and the init data request,
        // so initCallBack is not called on a banned device.
        if (EmulatorApi.banLogin(activity)) {
            emulatorBanLogin = true;
            return;
        }
        // The base URL is chosen from the debug flag before the client and the init request below
        // are set up.
        Constants.setCurrentBasicGameCenterUrl(info.getDebugEnvironment());
        ApiClient.getInstance(activity);
        AutoTestCenter.setActivity(activity);
        GowanService.getInitData(false, mActivity, fromId, gameId, info.getResultInfo(), initCallBack);
    }

    /**
     * secretCallback is the one the receiver and onActivityResult invoke.
     */
    Callback1 secretCallback;
    Callback1 secretCallbackk;
    /**
     * Registered only while agreement is pending; onReceive nulls it after unregistering, which is
     * what DoRelease checks.
     */
    BroadcastReceiver secretReceiver;
     BroadcastReceiver secretReceiverr;

    public void initPluginInApplication(Context context){

    }

    public void secretAgree(Activity activity){
        Intent it = new Intent(activity,SecretActivity.class);
        activity.startActivity(it);
    }

    /**
     * Calls back with true at once when agreement is already recorded. Otherwise it listens for an
     * action made of "secretAgreeCallBack" plus the package name, which makes the action specific
     * to this package, and then opens SecretActivity.
     */
    public void secretAgree(Activity activity, Callback1 callback1){
        secretCallback = callback1;
        secretCallbackk = callback1;
       boolean  isAgreed = ClientInfo.isAgreeSecret(activity);
        if(!isAgreed){
            secretReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The receiver unregisters itself before calling back, so a repeated broadcast
                    // cannot fire the callback a second time.
                    if (intent.getAction().equals("secretAgreeCallBack"+activity.getPackageName())){
                        activity.unregisterReceiver(secretReceiver);
                        secretReceiver = null;
                        secretCallback.onCallBack(true);

                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction("secretAgreeCallBack"+activity.getPackageName());
            activity.registerReceiver(secretReceiver, filter);

            Intent it = new Intent(activity,SecretActivity.class);
            // onActivityResult compares both of its codes against this same 2080 value.
            it.putExtra("requestCode",2080); //用于标识跳转的页面
            activity.startActivity(it);
        }else{
            secretCallback.onCallBack(true);
        }

    }

    /**
     * The overlay and its window manager live across calls, so a second initSplash reuses the
     * existing view instead of adding another window.
     */
    RelativeLayout splashView;
    WindowManager windowManager;

    public void initSplash(Activity activity, Callback1 callback1){
        // The handler runs on the main looper, so runOnUiThread performs the removal immediately
        // and the overlay is gone before callback1 is called with null.
        Handler mHandler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (splashView != null && windowManager != null) {
                            splashView.setVisibility(View.GONE);
                            splashView.removeAllViews();
                            // removeView throws when the view is no longer attached; that case is
                            // ignored.
                            try {
                                windowManager.removeView(splashView);
                            } catch (Exception e) {
                            }
                        }
                    }
                });
                callback1.onCallBack(null);
            }
        };

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built only once. The logo is looked up by the drawable name qx_logo at runtime;
                // getIdentifier gives 0 when that resource is absent.
                if (splashView == null) {
                    splashView = new RelativeLayout(activity);
                    splashView.setBackgroundColor(Color.WHITE);
                    splashView.setLayoutParams(new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
                    ImageView imageView = new ImageView(activity);
                    imageView.setBackgroundResource(activity.getResources().getIdentifier("qx_logo", "drawable", activity.getPackageName()));
                    android.widget.RelativeLayout.LayoutParams ivLayoutParams = new android.widget.RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    ivLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    splashView.addView(imageView, ivLayoutParams);

                    WindowManager.LayoutParams la = new WindowManager.LayoutParams();
                    // FLAG_NOT_FOCUSABLE leaves key input with the activity window while the
                    // full-screen white overlay covers it.
                    la.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    la.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                    la.width = WindowManager.LayoutParams.MATCH_PARENT;
                    la.height = WindowManager.LayoutParams.MATCH_PARENT;
                    la.x = 0;
                    la.y = 0;
                    la.gravity = Gravity.LEFT | Gravity.TOP;
                    windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    windowManager.addView(splashView, la);
                }
                // Message 1 fires after 2000 ms; its what value is not inspected. Each call
                // schedules another message, so calling initSplash twice also calls callback1
                // twice.
                mHandler.sendEmptyMessageDelayed(1, 2000);

            }
        });

    }

    /**
     * Reports agreement only when both codes equal 2080; secretCallback must already have been set
     * by secretAgree.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2080 && resultCode == 2080) {
            secretCallback.onCallBack(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Only logs the request code; permission results are not acted on here.
        LoggerUtil.d("登录请求权限返回：" + requestCode);
    }

    SdkCenterManger.LoginOutCallBack loginOutCallBack;
    /**
     * loginOut calls this callback without a null check, so it must be set before loginOut runs.
     */
    public void setLoginOutCallBack(SdkCenterManger.LoginOutCallBack reLoginCallBack) {
        this.loginOutCallBack = reLoginCallBack;
    }

    @Override
    public void showloginView(Activity activity, LoginCallBack loginCallBack) {

        if (emulatorBanLogin) {
            return;
        }
        // Hides a visible splash overlay without removing it; the delayed handler from initSplash
        // still removes it later.
        if (splashView != null && splashView.getVisibility() == View.VISIBLE) {
            splashView.setVisibility(View.GONE);
        }
        loginRequest(activity, loginCallBack);
    }

    /**
     * Views are torn down first, while the session is still set, because cancelAntiAddiction
     * returns early without a login. isInnerLogout is then passed straight to the callback.
     */
    public void loginOut(Activity activity, boolean isInnerLogout) {
        //先移除视图
        controlFlowView(activity, false);

        if (isInnerLogout) {
            loginOutCallBack.onSuccess(true);
        } else {
            loginOutCallBack.onSuccess(false);
        }


    }

    private void loginRequest(Activity activity, LoginCallBack loginCallBack) {
        // Clearing isLogin keeps showFloatWindow and the anti-addiction calls inert until a new
        // login sets it. The callback is stored statically on GowanService rather than passed in
        // the intent.
        GowanService.isLogin = false;
        GowanService.loginCallBack = loginCallBack;
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("type", 3);
        activity.startActivity(intent);
    }

    //走ui生命周期销毁浮标
    public void onStop(Context context) {
        // Pauses the shared FlyingBall singleton; DoRelease destroys it.
        FlyingBall.getInstance().onStop();
    }

    @Override
    public void DoRelease(Context context) {
        //去掉全局变量的登陆状态
        GowanService.isLogin = false;
        // With both the flag and the session cleared, later float and anti-addiction calls return
        // early.
        GowanService.mSession = null;
        FlyingBall.getInstance().destroy();
        // Non-null only while agreement is still pending, because onReceive nulls the field after
        // unregistering.
        if(secretReceiver != null){
            context.unregisterReceiver(secretReceiver);
        }
    }

    @Override
    public void showChargeView(Activity activity, PayInfo info) {
        // The order URL arrives asynchronously. onFinish opens GowanH5PActivity with that URL, the
        // orientation and the amount as text, so an int amount of 600 is sent as "600".
        ApiClient.getInstance(activity).h5orderCreateUrl(info, new ApiCallBack() {

            @Override
            public void onFinish(String result) {
                Intent intent = new Intent(activity, GowanH5PActivity.class);
                intent.putExtra("url", result);
                intent.putExtra("Lanscape", info.getLanscape());
                intent.putExtra("amount", String.valueOf(info.getAmount()));
                activity.startActivity(intent);
            }

        });
    }

    @Override
    public void controlFlowView(Activity activity, boolean isShow) {
        if(isShow){
            this.openAntiAddiction(activity);
            showFloatWindow(activity, null);
        }else{
            this.cancelAntiAddiction(activity);
            cancelFloatWindow(activity);
        }
    }
    public void showFloatWindow(final Activity context, int[] location) {
        // Shows the ball only when both the login flag and the session are set. Display errors are
        // printed rather than thrown, so a failure leaves the game running without the ball.
        if(!GowanService.isLogin || GowanService.mSession  == null){
            return;
        }
        try {
            FlyingBall.getInstance().displayFull(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void createFloatView(int[] Location) {

    }
    public void showFlyingBall(Activity context) {
        FlyingBall.getInstance().init(context, true);
    }
    public void cancelFloatWindow(Activity context) {
        // For a finishing activity the ball is left untouched.
        if(context.isFinishing()){
            return;
        }
        FlyingBall.getInstance().disappear();
    }
    public void openAntiAddiction(Activity context) {
        if(!GowanService.isLogin || GowanService.mSession  == null){
            return;
        }
        AntiAddictionSystemManager.getInstance(context).openAntiAddictionSystem();
    }
    public void cancelAntiAddiction(Activity context) {
        if(!GowanService.isLogin || GowanService.mSession  == null){
            return;
        }
        // The accumulated time is uploaded before the system is closed.
        AntiAddictionSystemManager.getInstance(context).uploadAntiAddictionTime();
        AntiAddictionSystemManager.getInstance(context).closeAntiAddictionSystem();
    }

    public void showExitView(final Activity context, final ExitCallBack back) {
        // The confirm listener reports code 0 and the close listener reports code 2; quitting is
        // left to the ExitCallBack.
        final TipsDialog tipsDialog = DialogHelper.showTipsOnlyNoClose(context, "退出游戏提示", "您确认立即退出游戏吗？", "立即退出", "暂不");
        tipsDialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {

            @Override
            public void onConfirm() {
                back.onFinish("退出游戏", 0);
            }
        });
        tipsDialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {

            @Override
            public void onClose() {
                back.onFinish("继续游戏", 2);
            }

        });
    }

    /**
     * A null RoleData is logged but does not overwrite the stored role; role login and role
     * creation write the same GowanService.roleData field.
     */
    public void submitExtendDataRoleLogin(Activity context, RoleData data) {
        LoggerUtil.d("****角色登录统计**");
        LoggerUtil.d(String.valueOf(data));
        if (data != null) {
            GowanService.roleData = data;
        }


    }

    public void sendExtendDataRoleCreate(Activity context, RoleData data) {
        LoggerUtil.d("****角色创建统计**");
        LoggerUtil.d(String.valueOf(data));
        if (data != null) {
            GowanService.roleData = data;
        }
    }

    /**
     * Null is ignored, so this method cannot clear a callback set earlier.
     */
    public void setCommonGowanSdkCallBack(CommonGowanCallBack callBack) {
        if (callBack != null) {
            GowanService.commonCallBack = callBack;
        }
    }

    /**
     * Unlike loginRequest, this first hides the views while the session still exists, then calls
     * autoLoadUser after clearing the session and before LoginActivity opens with type 3.
     */
    @Override
    public void showReLogionView(Activity activity, LoginCallBack callBack) {
        //先移除视图
        controlFlowView(activity, false);

        GowanService.isLogin = false;
        GowanService.mSession = null;
        GowanService.autoLoadUser(activity);
        GowanService.loginCallBack = callBack;
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("type", 3);
        activity.startActivity(intent);

    }

    public void animation(Activity mActivity, AnimationCallBack callBack) {

    }


}
