package com.peltelor.huluamedia.jni;

import java.util.HashMap;
import java.util.Map;

/**
 * Named values passed between Java and the media library, both ways. A missing int reads as 0.
 */
public class NativeBundle {
    private final Map<String, Object> values = new HashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putStringArray(String key, String[] value) {
        values.put(key, value);
    }

    public void putFloatArray(String key, float[] value) {
        values.put(key, value);
    }

    public int getInt(String key) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public void destroy() {
        values.clear();
    }
}
