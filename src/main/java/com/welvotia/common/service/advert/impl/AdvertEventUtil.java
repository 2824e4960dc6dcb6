/*
 * Persists advert event data as string values in one private SharedPreferences file and runs
 * background work on a shared fixed thread pool. Callers store either plain strings or whole
 * string maps. saveMap serializes a map to a JSON object string under a single key, and loadMap
 * parses it back. Every preference read and write goes through the shared lock mLock. The pool
 * must be created with initThreadPool before submitTask does anything, because tasks submitted
 * earlier are dropped without running.
 */
package com.welvotia.common.service.advert.impl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvertEventUtil {
    private static final String KEY_NAME = "name";
    private static final String PREF_NAME = "qx_advert_event_shared_preferences";
    /**
     * Guards each single read or write against the preference file, and is held only for the
     * duration of one method call.
     */
    private static final Object mLock = new Object();
    /**
     * Created once by initThreadPool and shared by every submitTask caller; it stays null until
     * then.
     */
    private static ExecutorService mExecutorService;

    public static void putStringValue(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    public static String getStringValue(Context context, String key, String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            return sp.getString(key, defaultValue);
        }
    }

    public static void saveMap(Context context, String key, Map<String, String> map) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // 将Map转换为JSONObject，然后转换为字符串
            JSONObject jsonObject = new JSONObject(map);
            editor.putString(key, jsonObject.toString());
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a loadMap right after this sees the new value.
            editor.apply();
        }
    }

    /**
     * Returns a new mutable HashMap, never null: a missing key, an empty stored string or text
     * that is not a JSON object all yield an empty map.
     */
    public static Map<String, String> loadMap(Context context, String key) {
        Map<String, String> resultMap = new HashMap<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            String jsonMap = sharedPreferences.getString(key, "");
            if (!jsonMap.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonMap);
                    // resultMap is replaced only when the whole conversion succeeds, so a parse
                    // failure partway through still returns the empty map.
                    resultMap = toMap(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return resultMap;
        }
    }
    /**
     * Copies every top-level key of the object with its value read as a string; names() is null
     * for an empty object, which gives an empty map.
     */
    private static Map<String, String> toMap(JSONObject jsonObject) throws JSONException {
        Map<String, String> resultMap = new HashMap<>();
        JSONArray names = jsonObject.names();
        if (names != null) {
            for (int i = 0; i < names.length(); i++) {
                String key = names.getString(i);
                String value = jsonObject.getString(key);
                resultMap.put(key, value);
            }
        }
        return resultMap;
    }

    public static void deleteKey(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    public static void clearSharedPreferences(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            SharedPreferences.Editor editor = sp.edit();
            // Removes every key in this file, including all event pools that callers stored
            // through saveMap.
            editor.clear();
            editor.apply();
        }
    }

    /**
     * Returns the names of all keys present in the file, in whatever order the preferences map
     * iterates them.
     */
    public static List<String> getAllKeys(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            Map<String, ?> allEntries = sp.getAll(); // 获取所有数据
            List<String> keys = new ArrayList<>(); // 创建列表以存储键名

            // 遍历所有条目，获取键名
            for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                keys.add(entry.getKey());
            }

            return keys; // 返回所有键名的列表
        }
    }


    // 初始化线程池
    public static synchronized void initThreadPool() {
        // Only the first call creates the pool; later calls keep the existing five threads.
        if (mExecutorService == null) {
            // 固定大小的线程池
            mExecutorService = Executors.newFixedThreadPool(5);
        }
    }

    // 提交任务
    public static synchronized void submitTask(Runnable runnable) {
        // If initThreadPool was never called, the runnable is discarded and nothing is queued for
        // later.
        if (mExecutorService != null) {
            mExecutorService.submit(runnable);
        }
    }

}
