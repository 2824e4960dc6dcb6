/*
 * Returns device facts straight from android.os.Build and classifies the current connection
 * through ConnectivityManager into one of four private int codes. No method keeps any state
 * between calls.
 */
package com.teldetro.gamesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * Device and system facts sent with each request.
 */
public class SystemUtil {

    private static final int NETWORK_NONE = 0;
    private static final int NETWORK_WIFI = 1;
    private static final int NETWORK_MOBILE = 2;
    private static final int NETWORK_OTHER = 3;

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSystemVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The active network: NETWORK_NONE, NETWORK_WIFI, NETWORK_MOBILE or NETWORK_OTHER.
     */
    public static int getNetwordType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network, or one that is still connecting, counts as NETWORK_NONE.
            if (info == null || !info.isConnected()) {
                return NETWORK_NONE;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return NETWORK_MOBILE;
            }
            // Any other connected type, such as ethernet, maps to NETWORK_OTHER.
            return NETWORK_OTHER;
        } catch (Exception e) {
            // A failure, such as a null ConnectivityManager or a missing network-state permission,
            // also reports NETWORK_NONE instead of throwing.
            return NETWORK_NONE;
        }
    }
}
