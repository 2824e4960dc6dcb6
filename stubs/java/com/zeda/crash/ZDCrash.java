package com.zeda.crash;

import android.content.Context;
import android.util.Log;

/**
 * Crash-capture stand-in: installs an uncaught-exception handler that logs the crash, tells the
 * configured callback, waits the configured seconds and hands on to the handler that was there before.
 */
public class ZDCrash {
    private static final ZDCrash INSTANCE = new ZDCrash();
    private String oaid;

    public static ZDCrash getInstance() {
        return INSTANCE;
    }

    public void init(Context context, final CrashConfig config) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                if (config.showLog) {
                    Log.e("ZDCrash", "crash on platform " + config.platform + ", sdk " + config.sdkVersion + ", oaid " + oaid, throwable);
                }
                if (config.callback != null) {
                    config.callback.onHandleException(throwable);
                }
                try {
                    Thread.sleep(config.sleepSecond * 1000L);
                } catch (InterruptedException ignored) {
                }
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}
