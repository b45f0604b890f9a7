package com.message.presentation.util;

/**
 * GsonUtil under another name.
 */
public class Json {

    public static <T> T fromJson(String json, Class<T> type) { return GsonUtil.fromJson(json, type); }

    public static String toJson(Object src) { return GsonUtil.toJson(src); }
}
