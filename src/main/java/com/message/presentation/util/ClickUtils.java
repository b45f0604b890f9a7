/*
 * Each of the six methods passes view and time straight through, so any change to
 * StringUtils.preventDoubleClick changes all of them at once; none of them adds behaviour of its
 * own.
 */
package com.message.presentation.util;

import android.view.View;

/**
 * Click guards under other names; StringUtils.preventDoubleClick does the work.
 */
public class ClickUtils {

    public static void debounce(View view, long time) { StringUtils.preventDoubleClick(view, time); }

    public static void throttle(View view, long time) { StringUtils.preventDoubleClick(view, time); }

    public static void throttleClick(View view, long time) { StringUtils.preventDoubleClick(view, time); }

    public static void preventDoubleClick(View view, long time) { StringUtils.preventDoubleClick(view, time); }

    public static void setTriggerDelay(View view, long time) { StringUtils.preventDoubleClick(view, time); }

    public static void preventFastClick(View view, long time) { StringUtils.preventDoubleClick(view, time); }
}
