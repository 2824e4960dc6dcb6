/*
 * Gates all channel-SDK log output on one flag set by init, writing to Logcat under a shared tag
 * or one the caller gives.
 */
package com.welvotia.utils.futils;

import android.util.Log;

/**
 * The channel SDK's log. Silent until init(true) is called with the config's SDK_LOG_SWITCH
 * (SDKManager.applicationOnCreate).
 */
public class FLoggerUtil {

    static final String TAG = "channel_sdk";
    /**
     * volatile, so a flag set by init on one thread is seen by logging calls on others.
     */
    static volatile boolean debug;

    private FLoggerUtil() {
    }

    public static void init(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(Object msg) {
        d(msg, TAG);
    }

    public static void d(Object msg, String tag) {
        if (debug) {
            // String.valueOf lets any object, even null, be logged as text.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    public static void v(String msg) {
        if (debug) {
            Log.v(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (debug) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (debug) {
            Log.e(TAG, msg);
        }
    }

    public static void Ex(Throwable e) {
        Ex(TAG, e);
    }

    public static void Ex(String tag, Throwable e) {
        if (debug) {
            // Passing the throwable makes Logcat print its stack trace after the message.
            Log.e(tag, String.valueOf(e), e);
        }
    }
}
