/*
 * Looks up one manifest meta-data value through NofPluginFactory and returns null for a null
 * context.
 */
package com.teldetro.gamesdk.utils;

import android.content.Context;

import com.teldetro.sdk.NofPluginFactory;

/**
 * Reads the application's manifest meta-data.
 */
public class FromMateDataUtils {

    /**
     * The raw value (Integer, Boolean, Float or String as the manifest typed it), or null when the
     * key is absent.
     */
    public static Object getObjectFromMateData(Context context, String key) {
        if (context == null) {
            return null;
        }
        // Looks up the exact key in the map NofPluginFactory returns for this context.
        return NofPluginFactory.getInstance().getMetaData(context).get(key);
    }
}
