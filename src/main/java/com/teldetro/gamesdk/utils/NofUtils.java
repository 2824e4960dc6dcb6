/*
 * Wraps one private SharedPreferences file for the whole SDK. put picks the typed setter from the
 * value's runtime type, and get picks the typed getter from the default's runtime type. A key must
 * therefore be read with a default of the same type it was written with. The public key names let
 * callers read and write the same entries.
 */
package com.teldetro.gamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's key-value store (one SharedPreferences file). get returns the stored value in the
 * type of the default given, or the default when the key is absent.
 */
public class NofUtils {

    private static final String FILE_NAME = "nof_sdk_data";

    public static final String MEDIA_SITE_ID = "media_site_id";
    public static final String PERMISSION_DEVICE_STATE = "permission_device_state";
    public static final String PERMISSION_STORAGE_STATE = "permission_storage_state";
    public static final String PERMISSION_INTERVAL_TIME = "permission_interval_time";
    public static final String SAVEPSD = "savepsd";
    public static final String SUPPORTSENSOR = "supportsensor";

    /**
     * Every call fetches the same named file, so all methods see the same data.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores String, Integer, Boolean, Float and Long as themselves; any other value as its
     * toString().
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Example: a Double 1.5 is stored as the string "1.5", and a null value as "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, but get sees the new value at once.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = sp(context);
        // Reading a key stored with another type makes SharedPreferences throw ClassCastException,
        // which get does not catch.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // With a null or other default, the raw stored object is returned, or the default when the
        // key is absent.
        return sp.contains(key) ? sp.getAll().get(key) : defaultObject;
    }

    public static void remove(Context context, String key) {
        // Also applied in the background; contains sees the removal at once.
        sp(context).edit().remove(key).apply();
    }

    public static boolean contains(Context context, String key) {
        return sp(context).contains(key);
    }
}
