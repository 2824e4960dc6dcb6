/*
 * String-keyed configuration map with typed getters. Each getter reads the raw string and parses
 * it, returning null when the key is absent or mapped to null; the two-argument getBoolean returns
 * its default instead.
 */
package com.teldetro.sdk;

import java.util.HashMap;
import java.util.Map;

public class NofSDKParams {
    private final Map<String, String> configs = new HashMap<>();

    public NofSDKParams() {
    }

    public NofSDKParams(Map<String, String> config) {
        this();
        // A null map leaves the params empty; entries are copied one by one, so later changes to
        // the source map do not show here.
        if (config != null) {
            for (String key : config.keySet()) {
                this.put(key, config.get(key));
            }
        }
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    /**
     * Boolean.parseBoolean yields true only for "true" in any case, and any other text, such as
     * "1", gives false.
     */
    public Boolean getBoolean(String key) {
        String value = getString(key);
        return value == null ? null : Boolean.parseBoolean(value);
    }

    public Boolean getBoolean(String key, boolean defVal) {
        String value = getString(key);
        return value != null ? Boolean.parseBoolean(value) : defVal;
    }

    public Byte getByte(String key) {
        String value = getString(key);
        // The numeric getters throw NumberFormatException for text that does not parse or is out
        // of range, for example "200" passed to getByte.
        return value == null ? null : Byte.parseByte(value);
    }

    public Double getDouble(String key) {
        String value = getString(key);
        return value == null ? null : Double.parseDouble(value);
    }

    public Float getFloat(String key) {
        String value = getString(key);
        return value == null ? null : Float.parseFloat(value);
    }

    public Integer getInt(String key) {
        String value = getString(key);
        return value == null ? null : Integer.parseInt(value);
    }

    public Long getLong(String key) {
        String value = getString(key);
        return value == null ? null : Long.parseLong(value);
    }

    public Short getShort(String key) {
        String value = getString(key);
        return value == null ? null : Short.parseShort(value);
    }

    public String getString(String key) {
        String value = null;
        if (configs.containsKey(key)) {
            value = configs.get(key);
        }
        return value;
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        // One key=value line is written per entry, in unspecified HashMap order.
        for (String key : configs.keySet()) {
            buf.append(key);
            buf.append("=");
            buf.append(configs.get(key));
            buf.append("\n");
        }
        return buf.toString();
    }
}
