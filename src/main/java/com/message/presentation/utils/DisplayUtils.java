package com.message.presentation.utils;

import com.message.presentation.util.DensityUtils;

/**
 * DensityUtils.dp2px under another class name.
 */
public class DisplayUtils {

    public static int dp2px(float dp) { return DensityUtils.dp2px(dp); }
}
