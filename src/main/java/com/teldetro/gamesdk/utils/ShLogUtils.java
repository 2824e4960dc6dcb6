/*
 * Each method reads LogUtil.DEBUG at call time, so a change to that flag takes effect from the
 * next call; while it is false, nothing reaches Log.
 */
package com.teldetro.gamesdk.utils;

import android.util.Log;

/**
 * Log lines of the login screens, under the tag "nof" and switched by the same DEBUG flag as
 * LogUtil.
 */
public class ShLogUtils {

    private static final String TAG = "nof";

    public static void i(String msg) {
        if (LogUtil.DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (LogUtil.DEBUG) {
            Log.w(TAG, msg);
        }
    }
}
