package com.message.presentation.util;

import java.util.Locale;

/**
 * Whether the device is set to mainland China, which decides the push service.
 */
public class RegionChecker {

    public static boolean isChina() {
        return "CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }
}
