/*
 * Both helpers pass their arguments straight to StringUtils and return its result unchanged, so
 * their behaviour is exactly that of the StringUtils methods.
 */
package com.message.presentation.utils;

import android.view.View;

import com.message.presentation.util.StringUtils;

import java.util.Collection;

/**
 * StringUtils helpers under other names.
 */
public class CommonUtils {

    public static boolean isEmpty(Collection<?> collection) { return StringUtils.isEmpty(collection); }

    public static void preventDoubleClick(View view, long time) { StringUtils.preventDoubleClick(view, time); }
}
