/*
 * Provides a device id that stays the same across calls, plus a connectivity check.
 * getDeviceParams returns the cached id first, then tries ANDROID_ID, and otherwise falls back to
 * a random id persisted through NofUtils under KEY_UUID, so the same fallback survives restarts.
 * setUUID overwrites the cache; both methods lock on the class.
 */
package com.teldetro.gamesdk.statistics.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.teldetro.gamesdk.utils.NofUtils;

import java.util.UUID;

/**
 * The device id sent as uuid/device_id, and the network check of the statistics reports.
 */
public class Util {

    /**
     * The NofUtils key that holds the fallback id once it has been generated.
     */
    private static final String KEY_UUID = "nof_device_uuid";

    private static String sUUID;

    /**
     * The device id: ANDROID_ID where the device has one, else a random id saved on first use. Kept
     * in memory until setUUID changes it.
     */
    public static synchronized String getDeviceParams(Context context) {
        if (!TextUtils.isEmpty(sUUID)) {
            return sUUID;
        }
        if (context == null) {
            // With no context nothing is cached, so a later call with a context still resolves the
            // id.
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty id or this one fixed value is treated as unusable and replaced by the saved
        // fallback.
        if (TextUtils.isEmpty(id) || "9774d56d682e549c".equals(id)) {
            id = (String) NofUtils.get(context, KEY_UUID, "");
            if (TextUtils.isEmpty(id)) {
                // 32 hex characters: a random UUID with its dashes removed, saved so the next
                // start reuses it.
                id = UUID.randomUUID().toString().replace("-", "");
                NofUtils.put(context, KEY_UUID, id);
            }
        }
        sUUID = id;
        return sUUID;
    }

    /**
     * Replaces the kept id; "" makes the next getDeviceParams read it again (after a permission
     * change).
     */
    public static synchronized void setUUID(String uuid) {
        sUUID = uuid;
    }

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // false when no network is active or it is not connected, and also when the lookup
            // throws, as with a null context.
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
