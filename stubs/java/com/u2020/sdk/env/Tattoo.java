package com.u2020.sdk.env;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the device-identifier (OAID) library, a device service not rebuilt: it answers with
 * the device's ANDROID_ID, or an empty id where there is none.
 */
public class Tattoo {
    public static boolean DEBUG;

    public interface O {
        void valid(String oaid);
    }

    public static void o(Context context, O callback) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        callback.valid(id == null ? "" : id);
    }
}
