/*
 * Output comes from GsonUtil with the same argument, unchanged.
 */
package com.message.presentation.utils;

import com.message.presentation.util.GsonUtil;

/**
 * GsonUtil.toJson under another name.
 */
public class JsonUtil {

    public static String toJson(Object src) { return GsonUtil.toJson(src); }
}
