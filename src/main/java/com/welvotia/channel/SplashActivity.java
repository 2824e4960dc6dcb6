/*
 * Shows a black full-screen overlay window for two seconds at launch, then runs the user agreement
 * and opens the game's main activity. onCreate calls showHealthySplash, which adds the overlay
 * through WindowManager and posts a delayed message to a main-looper Handler. When the message
 * fires, the overlay is removed and the callback starts JHSDK.userAgreement. Once the agreement
 * callback returns, goGameActivity looks up the activity class named by the QX_MAIN meta-data
 * entry, starts it, and this activity finishes. splashView, windowManager and splashHandler are
 * shared with onDestroy, so a pending message is cancelled and the overlay is taken down if the
 * activity dies early.
 */
package com.welvotia.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welvotia.common.JHSDK;
import com.welvotia.utils.callback.Callback1;

public class SplashActivity extends Activity {

    /**
     * The overlay root and the WindowManager it was added to are set together in showHealthySplash
     * and checked together before any removal.
     */
    RelativeLayout splashView;
    WindowManager windowManager;
    /**
     * Kept so onDestroy can drop the delayed message, which stops the splash callback from running
     * against a destroyed activity.
     */
    private Handler splashHandler;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        if (splashHandler != null) {
            splashHandler.removeCallbacksAndMessages(null);
        }
        // removeViewImmediate takes the overlay down synchronously; any exception, for example
        // when the handler has already removed the view, is swallowed so super.onDestroy still
        // runs.
        if (splashView != null && windowManager != null) {
            try {
                windowManager.removeViewImmediate(splashView);
            } catch (Exception e) {

            }
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHealthySplash(this, new Callback1() {
            @Override
            public void onCallBack(Object o) {
                // The agreement step starts only after the splash has been dismissed, and the game
                // activity opens only after the agreement callback fires.
                JHSDK.getInstance().userAgreement(SplashActivity.this, new Callback1() {
                    @Override
                    public void onCallBack(Object o) {
                        // Switches to the UI thread before starting the next activity, whichever
                        // thread the agreement callback arrives on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                goGameActivity();
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 闪屏
     *
     * @param activity
     * @param callback1
     */
    public void showHealthySplash(Activity activity, Callback1 callback1) {
        // The handler is bound to the main looper, so handleMessage runs on the UI thread. The
        // runOnUiThread inside therefore executes the removal immediately, before callback1 is
        // invoked.
        Handler mHandler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (splashView != null && windowManager != null) {
                            // The layout is hidden and emptied before removeView. A removal
                            // exception is swallowed so that the callback below still runs.
                            splashView.setVisibility(View.GONE);
                            splashView.removeAllViews();
                            try {
                                windowManager.removeView(splashView);
                            } catch (Exception e) {

                            }


                        }
                    }
                });
                // Fires with null once for each delivered message, after the overlay removal step.
                callback1.onCallBack(null);

            }
        };
        splashHandler = mHandler;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Prevents a second overlay from being added; the delayed message below is still
                // posted when one already exists.
                if (splashView == null) {


                    splashView = new RelativeLayout(activity);
                    //防黑遮罩
                    splashView.setBackgroundColor(Color.BLACK);
                    splashView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                    // The ImageView is centred but given no image, so the overlay shows as plain
                    // black.
                    ImageView imageView = new ImageView(activity);
                    RelativeLayout.LayoutParams ivLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    ivLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    splashView.addView(imageView, ivLayoutParams);

                    //定义悬浮层
                    WindowManager.LayoutParams la = new WindowManager.LayoutParams();
                    // FLAG_NOT_FOCUSABLE leaves input focus with the activity window. MATCH_PARENT
                    // size, anchored TOP|LEFT at 0,0, makes the overlay cover the whole window.
                    la.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    la.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                    la.width = WindowManager.LayoutParams.MATCH_PARENT;
                    la.height = WindowManager.LayoutParams.MATCH_PARENT;
                    la.x = 0;
                    la.y = 0;
                    la.gravity = Gravity.TOP | Gravity.LEFT;
                    // Obtained from the activity, so the overlay is added through this activity's
                    // window manager.
                    windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                    windowManager.addView(splashView, la);

                }
                // handleMessage never inspects the message code 1; only the 2000 ms delay matters.
                mHandler.sendEmptyMessageDelayed(1, 2000);

            }
        });
    }

    public void goGameActivity() {
        try {
            // The target class name comes from manifest meta-data rather than code. A class that
            // cannot be loaded is only logged, and no activity is started.
            Class<?> channelsdk = Class.forName(getMainActivityName(this));
            Intent intent = new Intent(this, channelsdk);
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取主Activity
     */
    public String getMainActivityName(Context mActivity) {
        PackageManager pm = mActivity.getPackageManager();
        try {
            // android.content.pm.PackageManager.GET_META_DATA 必须传
            ApplicationInfo appinfo = pm.getApplicationInfo(mActivity.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is filled only because GET_META_DATA was requested; QX_MAIN is read from
            // the application-level meta-data.
            return appinfo.metaData.getString("QX_MAIN");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package itself cannot be found.
        return "";
    }
}
