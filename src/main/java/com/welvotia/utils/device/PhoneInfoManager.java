/*
 * Gives one entry point for device and app information. Most static methods delegate directly to
 * DeviceUtils. It also reads the app label and stores a notice on/off flag in SharedPreferences.
 * The singleton keeps the application context; its instance fields hold only their initial
 * defaults in this class.
 */
package com.welvotia.utils.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

public class PhoneInfoManager {
    private volatile static PhoneInfoManager info;

    /**
     * Stores the application context, not the caller's, so an Activity is not held statically. The
     * first getInstance call sets it and later calls keep it.
     */
    private static Context mContext;

    /**
     * Brand, model and release are read from Build once, when the class loads.
     */
    public static String brand = Build.BRAND;//手机品牌
    public static String model = Build.MODEL;//手机型号
    public static String androidVersion = Build.VERSION.RELEASE;//系统版本
    public int androidLevel = Build.VERSION.SDK_INT;
    public String IMEI = "000000000000000";//设备唯一标识
    public String mac = "";//mac地址
    public String deviceInfo = "";//设配ID
    public String utma = "";
    public String resolution = "";//分辨率
    public String android_Id = "";

    /**
     * Delegates to DeviceUtils to create a new utma value.
     */
    public static String getGenerateUtma() {
        return DeviceUtils.generateUtma();
    }

    private PhoneInfoManager(Context context) {
        // Assigns the same application context that getInstance already stored.
        mContext = context.getApplicationContext();
    }

    /**
     * The context matters only on the first call; later callers' contexts are ignored once both
     * statics are set.
     */
    public static PhoneInfoManager getInstance(Context context) {
        if (mContext == null) {
            mContext = context.getApplicationContext();
        }

        if (info == null) {
            synchronized (PhoneInfoManager.class) {
                // The second null check inside the lock stops two racing threads from each
                // creating an instance.
                if (info == null) {
                    info = new PhoneInfoManager(context);
                }
            }
        }
        return info;
    }

    /*设备唯一标示*/
    @SuppressLint("MissingPermission")
    public static String getImeiFitstCode(Context context) {
        return DeviceUtils.getImeiFitstCode(context);
    }

    /**
     * 获取设配
     *
     * @return
     */
    public static String getDeviceInfo() {
        return DeviceUtils.getDeviceInfo();
    }

    public static String getLocation(Context context) {
        // Returns the fixed string "0,0" for any context.
        return "0,0";
    }

    /**
     * 获取设备MAC地址
     *
     * @param context
     * @return
     */
    public static String getMacAddress(Context context) {
        return DeviceUtils.getMacAddress(context);
    }


    /**
     * 获取手机型号
     *
     * @return
     */
    public static String getPhoneType() {
        return DeviceUtils.getPhoneType();
    }

    /**
     * 获取分辨率
     *
     * @param context
     * @return
     */
    public static String getResolution(Context context) {
        return DeviceUtils.getResolution(context);
    }

    /*获取分辨率*/
    public static int[] getHeigthAndWeigth(Context context) {
        return DeviceUtils.getHeigthAndWeigth(context);
    }

    /**
     * 获取软件名称
     *
     * @param context
     * @return
     */
    public synchronized static String getAppName(Context context) {
        // Synchronized on the class. It returns null when the package lookup throws, so callers
        // must handle null.
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getApplicationInfo(context.getPackageName(), 0).loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取推送开关状态
     *
     * @param context
     * @return
     */
    public static boolean getNoticeState(Context context) {
        // Mode 0 is MODE_PRIVATE; the flag defaults to true when it has never been stored.
        SharedPreferences preferences = context.getSharedPreferences("qxyx_notice_state", 0);
        return preferences.getBoolean("notice_state", true);
    }

    /**
     * 设置推送开关状态
     *
     * @param context
     * @param enabled
     */
    public static void setNoticeState(Context context, boolean enabled) {
        SharedPreferences preferences = context.getSharedPreferences("qxyx_notice_state", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("notice_state", enabled);
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    // 获取网络类型
    public static String getNet(Context mContext) {
        // Returns the network type as given by DeviceUtils.
        return DeviceUtils.getNet(mContext);
    }


    public static String getAndroidId(Context mContext) {

        return DeviceUtils.getAndroidId(mContext);
    }

    /**
     * Delegates to DeviceUtils; BaseApi also reads the OAID through this same DeviceUtils call.
     */
    public static String getOaidCode(Context mContext) {

        return DeviceUtils.getOaidCode(mContext);
    }

    public static String getOper(Context mContext) {
        return DeviceUtils.getOper(mContext);

    }

    public static String getDisplay(Context context) {
        return DeviceUtils.getDisplay(context);
    }


}
