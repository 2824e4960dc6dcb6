package com.hardy.boomhttp.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/** Event-reporting stand-in: a JSON object's fields as a map sorted by key; empty for bad JSON. */
public class HashParamUtils {
    public static Map<String, Object> toMap(String json) {
        Map<String, Object> map = new TreeMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, object.get(key));
            }
        } catch (JSONException ignored) {
        }
        return map;
    }
}
