/*
 * Resolves a resource id from its type and name at run time.
 */
package com.welvotia.utils.ui;

import android.content.Context;

/**
 * Finds a resource id by type and name in the app's package (0 when there is none).
 */
public class ResUtils {

    private ResUtils() {
    }

    public static int getResId(Context context, String type, String name) {
        // getIdentifier searches the context's own package name, so names resolve against the
        // app's resources.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
