/*
 * Collects device and app facts into a JSON object, either directly or on a background thread that
 * reports through a dynamic proxy, and reads the Wi-Fi hardware address from the network
 * interfaces. env(context) runs the private checks in a fixed order. The asynchronous env wraps
 * the caller's InvocationHandler as an EnvCallback, so the caller needs only a handler, not an
 * implementation of the interface. Failures are logged, and the partial JSON or an empty string is
 * returned. resumeCocos2dx reaches the engine by reflection, so this code has no compile-time link
 * to it.
 */
package com.teldetro.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Run-time environment checks (emulator, root, debugging, multi-open) reported with requests as
 * des_data, and the device's Wi-Fi MAC address.
 */
public class SafeLibUtil {

    /**
     * The callback env(context, handler, loader) reports through; the handler receives
     * onComplete with the environment JSON as its only argument.
     */
    public interface EnvCallback {
        void onComplete(JSONObject env);
    }

    /**
     * The current environment as JSON: emulator, root, debuggable, adb, virtual (the app runs
     * from a data directory that is not its own, as multi-open apps do), brand and model.
     */
    public static JSONObject env(Context context) {
        JSONObject json = new JSONObject();
        // Keys are added one by one, so an exception midway leaves the keys already added in the
        // returned object.
        try {
            json.put("emulator", isEmulator());
            json.put("root", isRooted());
            // Read from this app's own flags, the same test LogUtil.init uses.
            json.put("debuggable", (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
            // A missing setting reads as 0, so adb counts as off unless the setting is exactly 1.
            json.put("adb", Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1);
            json.put("virtual", isVirtual(context));
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
        } catch (Exception e) {
            LogUtil.e("env check fail: " + e.getMessage());
        }
        return json;
    }

    /**
     * Runs the environment check off the calling thread and reports it to handler as an
     * EnvCallback.onComplete call; the proxy is made with the given class loader.
     */
    public static void env(final Context context, InvocationHandler handler, ClassLoader loader) {
        // The proxy is built on the calling thread; its only method, onComplete, reaches
        // handler.invoke with the JSON as the single element of args.
        final EnvCallback callback = (EnvCallback) Proxy.newProxyInstance(loader, new Class<?>[]{EnvCallback.class}, handler);
        // A new thread for each call, so onComplete runs on that thread and not on the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The JSON is built on the background thread, so the checks never block the
                // caller.
                callback.onComplete(env(context));
            }
        }, "nof-env").start();
    }

    /**
     * The Wi-Fi interface's hardware address as aa:bb:cc:dd:ee:ff, or "" when it cannot be read.
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0, compared without regard to case, is read; all
                // others are skipped.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                // A wlan0 with no readable address ends the search with "".
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // Each byte becomes two lower-case hex digits, joined by colons: the bytes
                    // 0x0A and 0xFF give 0a:ff.
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtil.e("mac fail: " + e.getMessage());
        }
        // Also returned when no interface is named wlan0.
        return "";
    }

    /**
     * For a cocos2d-x game, tells the engine's helper the activity is back in front; other engines
     * need nothing here.
     */
    public static void resumeCocos2dx(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            // Found by name, so a game without the cocos2d-x library takes the
            // ClassNotFoundException branch and nothing happens.
            Class<?> helper = Class.forName("org.cocos2dx.lib.Cocos2dxHelper");
            Method onResume = helper.getMethod("onResume");
            // A static method, hence the null receiver.
            onResume.invoke(null);
        } catch (ClassNotFoundException e) {
            // not a cocos2d-x game
        } catch (Exception e) {
            LogUtil.e("resume cocos2dx fail: " + e.getMessage());
        }
    }

    private static boolean isEmulator() {
        // true as soon as any one of these build property checks matches.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }

    private static boolean isRooted() {
        // Only whether these files exist is checked; none of them is run.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/app/Superuser.apk"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean isVirtual(Context context) {
        String dataDir = context.getApplicationInfo().dataDir;
        // Example: for package a.b, a dataDir of /data/user/0/a.b gives false, while a dataDir
        // without a.b in it gives true; a null dataDir gives false.
        return dataDir != null && !dataDir.contains(context.getPackageName());
    }
}
