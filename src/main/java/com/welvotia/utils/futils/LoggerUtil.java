/*
 * Writes debug logs under FLoggerUtil's tag, gated by its own public DEBUG flag rather than
 * FLoggerUtil's.
 */
package com.welvotia.utils.futils;

import android.util.Log;

/**
 * Debug log of the channel SDK, on while DEBUG is set (setDebug / setDebuggable of the SDK).
 */
public class LoggerUtil {

    /**
     * Not volatile and settable by any caller; FLoggerUtil.init does not change it.
     */
    public static boolean DEBUG;

    private LoggerUtil() {
    }

    public static void d(Object msg) {
        d(msg, FLoggerUtil.TAG);
    }

    public static void d(Object msg, String tag) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
