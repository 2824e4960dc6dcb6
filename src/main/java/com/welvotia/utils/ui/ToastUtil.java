/*
 * Keeps one instance that holds the application context set by init. showToast posts each short
 * toast to the main looper, so any thread may call it.
 */
package com.welvotia.utils.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts on the main thread, from any thread, with the application given to init.
 */
public class ToastUtil {

    private static final ToastUtil INSTANCE = new ToastUtil();
    private Context mContext;

    private ToastUtil() {
    }

    public static ToastUtil getToastUtil() {
        return INSTANCE;
    }

    public void init(Context context) {
        // With the application context, toasts don't depend on the activity that called init
        // staying alive.
        mContext = context.getApplicationContext();
    }

    /** Nothing is shown before init or for an empty message. */
    public void showToast(final String msg) {
        if (mContext == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Toasts must be made on a looper thread; posting to the main looper lets background
        // callers use this method.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
