/*
 * Answers app and device questions through the package manager and resolves the channel ids once
 * per process. getAgentId and getSiteId cache their result in static fields under the class lock.
 * FileManagerUtils' delete methods call cleanAgentIdAndSiteId, so the next lookup reads the ids
 * again. sdkParam is the single route to the SDK parameters and always returns a trimmed, non-null
 * string.
 */
package com.teldetro.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.teldetro.sdk.NofSDK;
import com.teldetro.sdk.NofSDKParams;

/**
 * App facts and the channel ids sent with requests. The packaged ids come from the SDK parameters
 * (assets nof_developer_config.properties, keys agentId and siteId); a locally saved id
 * (FileManagerUtils) takes precedence. The ids are read once and kept until
 * cleanAgentIdAndSiteId.
 */
public class CommonFunctionUtils {

    /**
     * null means not resolved yet; an empty string is a resolved value and stays cached.
     */
    private static String sAgentId;
    private static String sSiteId;

    public static boolean isNetWorkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Uses isAvailable rather than isConnected, so an available network that is still
            // connecting counts as usable.
            return info != null && info.isAvailable();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra details; only whether the lookup throws
            // NameNotFoundException matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // An empty string when the package cannot be read or has no version name.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAssetsAgentId(Context context) {
        // The context is not used; the value comes only from the SDK parameters.
        return sdkParam("agentId");
    }

    public static String getAssetsSiteId(Context context) {
        return sdkParam("siteId");
    }

    public static synchronized String getAgentId(Context context) {
        if (sAgentId == null) {
            // A null context skips the local file and goes straight to the packaged id.
            String local = context == null ? "" : FileManagerUtils.readLocalAgentId(context);
            // Example: a local file holding 1001 wins over a packaged agentId of 2002; an empty or
            // missing file gives 2002, or "" when neither is set.
            sAgentId = TextUtils.isEmpty(local) ? getAssetsAgentId(context) : local;
        }
        return sAgentId;
    }

    public static synchronized String getSiteId(Context context) {
        if (sSiteId == null) {
            String local = context == null ? "" : FileManagerUtils.readLocalSiteId(context);
            sSiteId = TextUtils.isEmpty(local) ? getAssetsSiteId(context) : local;
        }
        return sSiteId;
    }

    /**
     * Both caches are reset together, so deleting either local id makes both ids resolve again on
     * next use.
     */
    public static synchronized void cleanAgentIdAndSiteId() {
        sAgentId = null;
        sSiteId = null;
    }

    /**
     * The comma-separated list of user methods the channel handles itself (SDK parameter
     * controlType); "" when none is configured.
     */
    public static String getControlType(Context context) {
        return sdkParam("controlType");
    }

    private static String sdkParam(String key) {
        NofSDKParams params = NofSDK.getInstance().getSDKParams();
        // A missing parameters object and a missing key both end as "".
        String value = params == null ? null : params.getString(key);
        // Trimmed, so a configured value of " 1001 " is returned as 1001.
        return value == null ? "" : value.trim();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Any failure, including a null context, yields null, which the callers above turn
            // into "" or 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
