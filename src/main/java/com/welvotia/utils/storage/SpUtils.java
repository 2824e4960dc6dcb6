/*
 * Wraps one private SharedPreferences file, channel_sdk_sp, in static getters and setters. Each
 * call may pass its own context, or null to fall back on the context stored by setContext, which
 * must then have run first. Missing keys read as "", 0 or false.
 */
package com.welvotia.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store of the channel SDK (one SharedPreferences file).
 */
public class SpUtils {

    public static final String KEY_OAID = "key_oaid";
    public static final String SDK_USER_LIST = "sdk_user_list";

    private static final String SP_NAME = "channel_sdk_sp";
    private static Context mContext;

    private SpUtils() {
    }

    public static void setContext(Context context) {
        // The application context is stored instead of the caller's, so the static field never
        // holds an activity.
        mContext = context.getApplicationContext();
    }

    private static SharedPreferences sp(Context context) {
        return (context != null ? context : mContext).getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringValue(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void setStringValue(Context context, String key, String value) {
        // apply writes to disk asynchronously, but it updates the in-memory map first, so a read
        // right after this call already sees the value.
        sp(context).edit().putString(key, value).apply();
    }

    public static int getIntValue(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void setIntValue(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static boolean getBooleanValue(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
