package com.ixnefen.transcoder.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Proxy;

/**
 * Wraps a callback so that every call on it runs on the main thread, whatever thread makes it.
 * Calls are posted, so they return at once with the default value of their return type.
 */
public class ThreadedCallbacks {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> type, T callback) {
        if (callback == null) return null;
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(callback, args);
            }
            MAIN.post(() -> {
                try {
                    method.invoke(callback, args);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            Class<?> r = method.getReturnType();
            if (r == boolean.class) return false;
            if (r == void.class || !r.isPrimitive()) return null;
            if (r == long.class) return 0L;
            if (r == float.class) return 0f;
            if (r == double.class) return 0d;
            if (r == char.class) return (char) 0;
            if (r == byte.class) return (byte) 0;
            if (r == short.class) return (short) 0;
            return 0;
        });
    }
}
