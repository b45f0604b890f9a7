/*
 * Small integer and float helpers for rounding to multiples and for clamping values into a range.
 */
package com.message.presentation.util;

public final class MathUtil {
    /**
     * For value 13 and align 8, rounding down gives 13/8*8 = 8 and rounding up gives (13+7)/8*8 =
     * 16; align 0 throws ArithmeticException.
     */
    public static int align(int value, int align, boolean down) {
        return (down ? value : value + align - 1) / align * align;
    }

    public static int alignUp(int value, int align) {
        return align(value, align, false);
    }

    /**
     * Limits the value to the range -1000 to 1000.
     */
    public static int clampThousand(int value) {
        return clamp(value, -1000, 1000);
    }

    /**
     * The max bound is checked first, so it wins when min is greater than max, e.g. clamp(5, 10,
     * 0) returns 0.
     */
    public static float clamp(float value, float min, float max) {
        if (value > max) {
            return max;
        }
        return value < min ? min : value;
    }

    public static int clamp(int value, int min, int max) {
        if (value > max) {
            return max;
        }
        return value < min ? min : value;
    }
}
