/*
 * Application subclass that forwards lifecycle events to NofSDK and JHSDK. NofSDK receives attach,
 * create and configuration-change events only in the main process, found by comparing the process
 * name with the package name. JHSDK receives attach and create in every process. Android calls
 * attachBaseContext before onCreate, so NofSDK sees the attach event first.
 */
package com.teldetro.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.welvotia.common.JHSDK;

import java.lang.reflect.Method;

public class NofApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("nof","application onAppCreate");
        // Skipping secondary processes keeps NofSDK from being set up once per process.
        if (isMainProgress()) {
            NofSDK.getInstance().onAppCreate(this);
        }
        JHSDK.getInstance().applicationOnCreate(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Log.i("nof","application attachBaseContext");
        if (isMainProgress()) {
            NofSDK.getInstance().onAppAttachBaseContext(this, base);
        }
        JHSDK.getInstance().applicationAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("nof","application onConfigurationChanged");
        if (isMainProgress()) {
            NofSDK.getInstance().onAppConfigurationChanged(this, newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.i("nof","application onTerminate");
    }

    private boolean isMainProgress() {
        try {
            String currentPackageName = getPackageName();
            int currentPid = android.os.Process.myPid();
            String processName;
            // Application.getProcessName() exists from Android P; older releases need the
            // ActivityThread method through reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            } else {
                processName = getCurrentProcessNameByActivityThread();
            }
            return currentPackageName.equals(processName);
        } catch (Exception e) {
            // When the name cannot be read, the process is treated as the main one, so NofSDK
            // still starts.
            return true;
        }
    }

    /**
     * Reads the static ActivityThread.currentProcessName() by reflection, so invoke gets a null
     * target. Any failure, or a result that is not a String, returns the empty string, which never
     * equals the package name.
     */
    public static String getCurrentProcessNameByActivityThread() {
        String processName = "";
        try {
            final Class<?> activityThreadClass =
                    Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            final Method method = activityThreadClass.getDeclaredMethod("currentProcessName", new Class<?>[] {});
            method.setAccessible(true);
            final Object result = method.invoke(null);
            if (result instanceof String) {
                processName = (String) result;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }
}
