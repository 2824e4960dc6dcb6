/*
 * Returns a private storage directory, creating it if needed.
 */
package com.welvotia.utils.device;

import android.content.Context;

import java.io.File;

/**
 * The app's own folder on external storage (no permission needed), or in internal storage when
 * there is none.
 */
public class SDCardHelper {

    private SDCardHelper() {
    }

    public static String getSDCardPrivateFilesDir(Context context, String type) {
        File dir = context.getExternalFilesDir(type);
        // getExternalFilesDir is null when external storage is unavailable; then type names a
        // subfolder of the internal files directory, and null means that directory itself.
        if (dir == null) {
            dir = type == null ? context.getFilesDir() : new File(context.getFilesDir(), type);
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
