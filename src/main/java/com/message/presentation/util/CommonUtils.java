/*
 * Both methods forward their arguments unchanged; clickAnim adds no animation of its own.
 */
package com.message.presentation.util;

import android.view.View;

/**
 * StringUtils helpers under other names.
 */
public class CommonUtils {

    public static void clickAnim(View view, long time) { StringUtils.preventDoubleClick(view, time); }

    public static boolean isEmpty(CharSequence text) { return StringUtils.isEmpty(text); }
}
