/*
 * Builds a normal toast, then replaces the handler inside its private helper object with a wrapper
 * that forwards every message but drops BadTokenException. The replacement relies on the private
 * fields mTN and mHandler. If either is missing or cannot be reached, the reflective step fails
 * quietly and the unmodified toast is returned.
 */
package com.teldetro.gamesdk.statistics.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * Toasts on Android 7.x, where a toast whose window token has gone stale throws
 * BadTokenException inside the toast's own handler and crashes the app. makeText wraps that
 * handler so the exception is dropped.
 */
public class NougatCompat {

    public Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        try {
            // Reflection is needed because the helper object and its handler are private to Toast.
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            // The field is looked up on the helper's runtime class, since that class is not
            // public.
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            // The original handler becomes the delegate, so every toast message is still handled
            // by it.
            handlerField.set(tn, new SafeHandler((Handler) handlerField.get(tn)));
        } catch (Exception e) {
            // the toast works as it is
        }
        return toast;
    }

    private static class SafeHandler extends Handler {
        private final Handler impl;

        SafeHandler(Handler impl) {
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Only BadTokenException is caught; any other exception from the wrapped handler
                // still propagates.
                impl.dispatchMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                // the toast's window is gone; nothing to show
            }
        }
    }
}
