/*
 * Clamps ints or floats into an inclusive range; with min above max the result is min, since max
 * is applied first.
 */
package com.peltelor.huluamedia.utils;

public class NumberUtil {

    /**
     * value held within [min, max]: clamp(12, 0, 10) is 10.
     */
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }
}
