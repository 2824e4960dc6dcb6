/*
 * Each reader fetches one raw meta-data value through FromMateDataUtils and converts it to an int,
 * a String or a boolean. None of them throws on a missing or odd value; they fall back to 0, "" or
 * false instead.
 */
package com.teldetro.gamesdk.utils;

import android.content.Context;

/**
 * Typed reads of the manifest meta-data the SDK is configured with (game id, app key, channel,
 * switches).
 */
public class ShHttpUtils {

    /**
     * A number, or a text holding one; 0 when absent or not a number.
     */
    public static int getIntFromMateData(Context context, String key) {
        Object value = FromMateDataUtils.getObjectFromMateData(context, key);
        // Numeric meta-data arrives as a Number, and intValue truncates a float, so 2.9 becomes 2.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                // Text such as " 42 " parses to 42 after trim, while "4x" lands in the catch, is
                // logged, and yields 0.
                return Integer.parseInt(value.toString().trim());
            } catch (NumberFormatException e) {
                LogUtil.e("meta-data " + key + " is not a number: " + value);
            }
        }
        return 0;
    }

    /**
     * The value as text ("" when absent).
     */
    public static String getStringFromMateData(Context context, String key) {
        Object value = FromMateDataUtils.getObjectFromMateData(context, key);
        return value == null ? "" : value.toString();
    }

    /**
     * true for a boolean true or the text "true" (any case); false otherwise and when absent.
     */
    public static boolean getBooleanFromMateData(Context context, String key) {
        Object value = FromMateDataUtils.getObjectFromMateData(context, key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // A value that is not a Boolean is compared as trimmed text, so " TRUE " gives true, and
        // "yes" or 1 gives false.
        return value != null && Boolean.parseBoolean(value.toString().trim());
    }
}
