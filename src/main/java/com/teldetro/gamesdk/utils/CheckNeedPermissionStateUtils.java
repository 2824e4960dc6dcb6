/*
 * Tells whether the app still has to ask at run time for write access to external storage.
 */
package com.teldetro.gamesdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class CheckNeedPermissionStateUtils {

    /**
     * true while the storage permission still has to be granted at run time (Android 6 and up);
     * false once it is granted or where it comes with the install.
     */
    public static boolean checkNeedStoragePermissionState(Context context) {
        // Below Android 6 permissions are granted with the install, so there is nothing to ask
        // for.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // Only WRITE_EXTERNAL_STORAGE is checked; read access is not looked at separately.
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
    }
}
