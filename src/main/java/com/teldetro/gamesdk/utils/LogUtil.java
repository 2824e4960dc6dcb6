/*
 * Forwards debug, info and error lines to android.util.Log only while the static DEBUG switch is
 * on; otherwise each call does nothing.
 */
package com.teldetro.gamesdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * The game SDK's log: lines go out under the tag "nof" (or the given tag) while DEBUG is on. A
 * debuggable build turns it on at init; LogPrintBroadcastReceiver can turn it on at run time.
 */
public class LogUtil {

    private static final String TAG = "nof";

    /**
     * Public and writable, so other code can turn logging on or off at any time; init only ever
     * turns it on.
     */
    public static boolean DEBUG = false;

    public static void init(Context context) {
        // A null context or a build without FLAG_DEBUGGABLE leaves DEBUG as it was.
        if (context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            DEBUG = true;
        }
    }

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }
}
