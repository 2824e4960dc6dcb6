/*
 * Keeps one logo FloatWindow on screen through static state: a cached WindowManager, the single
 * window instance and one LayoutParams object that the window itself changes while dragged.
 * createLogoWindow builds and adds the window only when none exists, then half a second later
 * reapplies the stored position. removeLogoWindow takes it off and clears the instance so the next
 * create builds a fresh one. switchPopupWindow is the tap throttle the window calls on release.
 */
package com.welvotia.common.service.floatview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import com.welvotia.utils.futils.LoggerUtil;

public class FloatWindowManager {
    private static final String TAG = FloatWindowManager.class.getSimpleName();
    /**
     * 小悬浮窗View的参数
     */
    public static WindowManager.LayoutParams logoWindowParams;
    /**
     * 用于控制在屏幕上添加或移除悬浮窗
     */
    private static WindowManager mWindowManager;
    private static FloatWindow logoWindow;
    private static int mChannalId = 0;
    private static Object lock = new Object();
    /**
     * Set at class load, so a tap within 500 ms of the class first being used is rejected by
     * switchPopupWindow.
     */
    private static long time = System.currentTimeMillis();
    private static int ty;
    /**
     * 创建logo悬浮窗
     * @param context
     * @param location
     * @param type
     */
    public static void createLogoWindow(final Activity context, int[] location,
                                        int type) {
        ty = type;
        try {
            LoggerUtil.d(TAG, "createLogoWindow");
            // The first getWindowManager call decides which context backs the cached manager; here
            // that is the application context, unless a FloatWindow was built earlier.
            WindowManager windowManager = getWindowManager(context
                    .getApplicationContext());
            {
                if (logoWindow == null) {
                    // Built before the params below because its constructor sets
                    // FloatWindow.viewWidth and viewHeight, which the params copy.
                    logoWindow = new FloatWindow(context);
                    logoWindow.setClickable(true);

                    // Params are never reset in this class, so location is read only on the first
                    // creation; later windows reopen where the last one was left or dragged.
                    if (logoWindowParams == null) {
                        logoWindowParams = new WindowManager.LayoutParams();
                        // TYPE_PHONE needs the overlay permission. If addView is refused, the
                        // exception is caught and only logged, and logoWindow is cleared.
                        logoWindowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                        logoWindowParams.format = PixelFormat.RGBA_8888;
                        logoWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

                        logoWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                        logoWindowParams.width = FloatWindow.viewWidth;
                        logoWindowParams.height = FloatWindow.viewHeight;

                        logoWindowParams.x = location[0];
                        logoWindowParams.y = location[1];
                    }
                    // The window gets the same object that addView receives, so its drags and the
                    // delayed reset below both act on it.
                    logoWindow.setParams(logoWindowParams);
                    try {
                        windowManager.addView(logoWindow, logoWindowParams);
                    } catch (RuntimeException e) {
                        logoWindow = null;
                        throw e;
                    }
                }
            }

            // A Handler built with no Looper binds to the calling thread, so this needs a thread
            // with a Looper such as the main thread; otherwise the constructor throws and the
            // outer catch only prints it.
            final Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {

                    int flags = context.getWindow().getAttributes().flags;
                    // 等待 浮标 Window的View生成后，重置一下x y的坐标
                    if (logoWindow != null) {
                        logoWindow.updateInitWindow(logoWindowParams.x,
                                logoWindowParams.y);

                    }
                }
            };
            handler.postDelayed(runnable, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 点击节流：距上次点击超过500毫秒才算有效点击
     *
     * @param context
     */
    public static void switchPopupWindow(Activity context) {
        long curtime = System.currentTimeMillis();
        // Accepts a call only if more than 500 ms have passed since the last accepted one, and
        // records its time; the accepted path does nothing further.
        if (curtime - time > 500) {
            time = curtime;
        } else {
            LoggerUtil.d(TAG, "点击太频繁，改点击无效");
            return;
        }
    }


    /**
     * 将小悬浮窗从屏幕上移除。
     *
     * @param context
     */
    public static void removeLogoWindow(Context context) {
        try {

            if (logoWindow != null) {
                WindowManager windowManager = getWindowManager(context.getApplicationContext());
                windowManager.removeView(logoWindow);
                logoWindow = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 如果WindowManager还未创建，则创建一个新的WindowManager返回。否则返回当前已创建的WindowManager。
     *
     * @param context
     * @return WindowManager的实例，用于控制在屏幕上添加或移除悬浮窗。
     */
    public static WindowManager getWindowManager(Context context) {

        try {

            // Cached after the first lookup and never cleared, so later contexts are ignored; if
            // that lookup throws, null is returned.
            if (mWindowManager == null) {
                mWindowManager = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mWindowManager;

    }



}
