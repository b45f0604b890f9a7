/*
 * String formatting helpers for media durations, abbreviated counts, sold counts and ratios, plus
 * a helper that bumps odd integers up to even.
 */
package com.telvifen.upload;

import android.content.Context;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class FormatUtils {

    /***
     * 传入音视频的时长，返回：00:00:00
     *
     * @param duration 毫秒
     * @return 00:00:00
     */
    public static String formatDuration(long duration) {
        if (duration == 0) {
            return "00:00:00";
        }
        // Milliseconds are rounded to whole seconds before splitting. For example, 3,725,400 ms
        // becomes 3725 s, shown as 01:02:05.
        int seconds = Math.round(duration / 1000f);
        int strHour = seconds / 3600;
        int minute = (seconds % 3600) / 60;
        int second = seconds % 60;
        String strDuration = String.format("%02d:%02d:%02d", strHour, minute, second);
        return strDuration;
    }

    public static void setDurationText(TextView textView, long duration) {
        if (duration == 0) {
            return;
        }
        int seconds = Math.round(duration / 1000f);
        // Minutes are not capped at 60, so 3,725,400 ms shows as 62:05. A zero duration leaves the
        // TextView text unchanged.
        int minute = (seconds / 60);
        int second = seconds % 60;
        String strDuration = String.format("%d:%02d", minute, second);
        textView.setText(strDuration);
    }

    public static String formatCount(int count) {
        String result = "";
        // Below 1000 the raw number is used, negatives included. 1500 becomes 1.5k, 2000 becomes
        // 2k and 25000 becomes 2.5w.
        if (count < 1000) {
            result = "" + count;
        } else if (count < 10000) {
            result = formatScaled(count, 1000) + "k";
        } else if (count >= 10000) {
            result = formatScaled(count, 10000) + "w";
        }
        return result;
    }

    private static String formatScaled(int value, int scale) {
        // Divides as float, rounds half up to one decimal, then strips ".0". For example, 1250
        // over 1000 gives 1.3, and 3000 over 1000 gives 3.
        String currentBig = new DecimalFormat("0.0").format(
                new BigDecimal((float) value / scale).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
        if (currentBig.contains(".0")) {
            currentBig = currentBig.replace(".0", "");
        }
        return currentBig;
    }

    public static String formatSoldCount(Context mContext, int total) {
        String count;
        if (total >= 1000 && total < 9999) {
            // Integer division truncates, so 2500 gives 2 with the thousands suffix and 15000
            // gives 1 with the ten-thousands suffix.
            count = (total / 1000) + "千";
        } else if (total >= 10000) {
            count = (total / 10000) + "万";
        } else {
            count = total + "";
        }
        return String.format("月售%s件", count);
    }

    /**
     * 计算比例,保留2位小数
     */
    public static float divideRatio(int clipped, int all) {
        if (clipped == 0) {
            return 0;
        }
        // Rounds half up to two places, so 1 of 3 gives 0.33. A zero all with a nonzero clipped
        // throws ArithmeticException, while a zero clipped returns 0 before any division.
        return BigDecimal.valueOf(clipped).divide(BigDecimal.valueOf(all), 2, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /**
     * 此函数，
     * 当传入值为奇数，补1 成为偶数，
     * 当传入值为偶数时，不补1
     */
    public static int roundUpToEven(int value) {
        int remain = value % 2;
        if (remain == 1) {
            return value + 1;
        } else {
            return value;
        }
    }

}
