/*
 * Wraps one shared Gson instance for converting objects and uses Gson's tree parser to read a
 * single top-level value. Neither reading path throws: fromJson logs the error and returns null,
 * and getValue returns an empty string.
 */
package com.teldetro.gamesdk.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * JSON through Gson. fromJson gives null for empty or malformed text instead of throwing.
 */
public class JsonUtils {

    /**
     * One instance serves all calls; Gson is thread-safe once built.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            // The log names the target class; the caller only sees null.
            LogUtil.e("fromJson " + clazz.getSimpleName() + " fail: " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /**
     * The value of a top-level key as text; "" when the text is not a JSON object or has no such
     * key (or it is null).
     */
    public static String getValue(String json, String key) {
        try {
            // Null or empty text does not yield an object, so it also ends as "".
            JsonElement root = JsonParser.parseString(json);
            if (!root.isJsonObject()) {
                return "";
            }
            JsonObject object = root.getAsJsonObject();
            JsonElement value = object.get(key);
            if (value == null || value.isJsonNull()) {
                return "";
            }
            // Primitives come back bare, objects and arrays as their JSON text: for
            // {"a":1,"b":[2]}, key a gives 1 and key b gives [2].
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
