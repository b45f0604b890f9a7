package com.message.presentation.util;

import android.view.View;

/**
 * Click guard under another name; StringUtils.preventDoubleClick does the work.
 */
public class ThrottleHelper {

    public static void throttleClick(View view, long time) { StringUtils.preventDoubleClick(view, time); }
}
