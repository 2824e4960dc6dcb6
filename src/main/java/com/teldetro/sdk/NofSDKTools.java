/*
 * Turns a key-value properties asset into a plain map for SDK configuration; it holds no state,
 * and its one static method can be called at any time with any Context.
 */
package com.teldetro.sdk;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class NofSDKTools {

    /**
     * Reads a properties file from the app's assets into a map. A missing or unreadable file gives
     * an empty map, so the SDK starts with default parameters.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetName) {
        Map<String, String> config = new HashMap<>();
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(assetName)) {
            // Reading through a UTF-8 reader lets values hold non-Latin text, whereas
            // Properties.load on the raw stream would decode it as ISO-8859-1.
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("nof", "read assets " + assetName + " fail: " + e.getMessage());
            // A file that exists but fails part-way also lands here, and no partly read keys are
            // returned.
            return config;
        }
        for (String key : properties.stringPropertyNames()) {
            config.put(key, properties.getProperty(key));
        }
        return config;
    }
}
