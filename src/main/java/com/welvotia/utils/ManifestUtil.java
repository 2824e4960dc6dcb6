/*
 * Reads the running app's identity and settings: its label, version code and name, package name,
 * and manifest meta-data. It also reads properties files from assets or the classpath. getMetaInt,
 * getMetaBoolean and getMetaString share the static metaData bundle. The first of them to succeed
 * fetches the application meta-data once, and later calls to any of them read that cached Bundle
 * without asking PackageManager again. getMetaMsg fetches fresh meta-data on every call.
 * getConfigFromId and getGameId fall back on or forward to ConfigJsonCatchUtil's asset settings.
 */
package com.welvotia.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.welvotia.utils.futils.FLoggerUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ManifestUtil {
    /**
     * Null until first fetched; if the manifest has no meta-data it stays null, and every call
     * queries PackageManager again.
     */
    static Bundle metaData = null;

    public static String getLabelRes(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appinfo = pm.getApplicationInfo(getPackageName(context), PackageManager.GET_META_DATA);
            // Concatenating with "" turns the CharSequence label into a String. If getPackageName
            // returned null, the lookup throws and the fixed fallback label is returned.
            String appName = "" + appinfo.loadLabel(context.getPackageManager());
            return appName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "游戏";
    }

    public static int getMetaInt(Context context, String key) {
        PackageManager pm;
        if (metaData != null) {
            // Bundle.getInt returns 0 for a missing key or a value of another type.
            return metaData.getInt(key);
        }
        int id = 0;
        pm = context.getPackageManager();
        ApplicationInfo appinfo;
        try {
            appinfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = appinfo.metaData;
            if (metaData == null) {
                return id;
            }
            return metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            FLoggerUtil.Ex("qxyx_utils",e);
        }
        return id;
    }

    public static boolean getMetaBoolean(Context context, String key) {
        PackageManager pm;
        if (metaData != null) {
            // False for a missing key or a value of another type.
            return metaData.getBoolean(key, false);
        }
        pm = context.getPackageManager();
        ApplicationInfo appinfo;
        try {
            appinfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = appinfo.metaData;
            if (metaData == null) {
                return false;
            }
            return metaData.getBoolean(key, false);
        } catch (PackageManager.NameNotFoundException e) {
            FLoggerUtil.Ex("qxyx_utils",e);
        }
        return false;
    }

    public static String getMetaString(Context context, String key) {
        PackageManager pm;
        if (metaData != null) {
            // On the cached path getString returns null for a missing key, whereas the first
            // lookup below returns "" in that case.
            return metaData.getString(key);
        }
        String vlaue = "";

        pm = context.getPackageManager();
        ApplicationInfo appinfo;
        try {
            appinfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = appinfo.metaData;
            if (metaData != null && metaData.containsKey(key)) {
                return metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            FLoggerUtil.Ex("qxyx_utils",e);
        }
        return vlaue;
    }


    /**
     * Returns null for an empty configName, a missing key, or an asset that cannot be opened,
     * since the IOException is swallowed.
     */
    public static String getAssetsPropertiesData(Context context, String configName, String key) {
        String value = null;
        if (TextUtils.isEmpty(configName)) {
            return null;
        }
        Properties props = new Properties();
        AssetManager assetManager = context.getAssets();
        try {
            InputStream inputStream = assetManager.open(configName);
            props.load(inputStream);
            value = props.getProperty(key);
        } catch (IOException e) {
        }
        return value;
    }


    public static int getVersionCode(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            FLoggerUtil.Ex("qxyx_utils",e);
        }
        // 1 is the fallback when the package lookup fails.
        return 1;
    }

    public static String getVersionName(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            FLoggerUtil.Ex("qxyx_utils",e);
        }
        // "1.0" is the fallback when the lookup fails.
        return "1.0";
    }

    /**
     * 获取应用名称
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getApplicationInfo(context.getPackageName(), 0).loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * On success this returns the name that context.getPackageName() already gave; on failure it
     * returns null.
     */
    public static synchronized String getPackageName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            return applicationInfo.packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getMetaMsg(Context context, String key) {

        PackageManager pm = context.getPackageManager();
        ApplicationInfo appinfo = null;
        try {
            appinfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = appinfo.metaData;
            // String.valueOf(null) yields "null", so a missing key or missing meta-data returns
            // the text "null" rather than null.
            Object data = bundle == null ? null : bundle.get(key);
            String value = String.valueOf(data);
            // Strips a fixed five-character prefix, so a value stored as that prefix followed by
            // "123" returns "123".
            if (value.startsWith("gowan")) {
                value = value.substring(5);
            }
            return value;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }


    public static String getGameVersion(Context context) {

        PackageManager manager = context.getPackageManager();
        if (manager == null) {
            return "";
        }
        try {
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            // Concatenating with "" turns a null versionName into "null"; the catch below returns
            // null when the package is not found.
            String version = "" + packageInfo.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

    }

    public static String getConfigFromId(Context mActivity) {
        // Looks up a properties file under META-INF on the classpath through the Context's class.
        // If it exists, its package-id property is returned, or null when that key is absent. If
        // the file is missing or load throws, the method falls back to GAME_APPID through
        // getQxFromId.
        if (mActivity.getClass().getResource("/META-INF/gowanConfig.properties") != null) {
            // 从配置文件中获取参数
            Properties advertParams = new Properties();
            try {
                advertParams.load(mActivity.getClass().getResourceAsStream("/META-INF/gowanConfig.properties"));
                return advertParams.getProperty("gowan_package_id");
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return ConfigJsonCatchUtil.getQxFromId(mActivity);
    }


    public static String getGameId(Context activity){
        // Not cached: each call reads GAME_GAMEID from the assets file again.
        return ConfigJsonCatchUtil.getQxGameId(activity);

    }

}
