package com.message.presentation.util;

import android.content.Context;

import com.message.presentation.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Current date parts and times, and date text for display.
 */
public class DateUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static int getCurrentYearInt() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 0-based, as Calendar and DatePickerDialog count months.
     */
    public static int getCurrentMonthInt() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    public static int getCurrentDayInt() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * The current local time as the digits yyyyMMddHHmmssSSS, so the hour is at digits 8 and 9.
     */
    public static long getCurrentTimestampMillis() {
        return Long.parseLong(format("yyyyMMddHHmmssSSS", System.currentTimeMillis()));
    }

    public static String getCurrentDateTime() {
        return format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis());
    }

    public static String getCurrentDateTimeMillis() {
        return format("yyyy-MM-dd HH:mm:ss.SSS", System.currentTimeMillis());
    }

    /**
     * Seconds as m:ss, e.g. 65 gives 01:05.
     */
    public static String formatDuration(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The time in milliseconds in the given pattern; no time gives empty text.
     */
    public static String formatMillis(String pattern, Long millis) {
        if (millis == null) return "";
        return format(pattern, millis);
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /**
     * The time in the given pattern as milliseconds, 0 when the text does not match.
     */
    public static long parseToMillis(String text, String pattern) {
        if (text == null) return 0L;
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /**
     * How long ago the time in milliseconds was: just now, minutes, hours or days ago, and the
     * date itself from 30 days on.
     */
    public static String getRelativeTime(Context context, long millis) {
        long passed = System.currentTimeMillis() - millis;
        if (passed < MINUTE) return context.getString(R.string.time_just_now);
        if (passed < HOUR) return context.getString(R.string.time_minutes_ago, passed / MINUTE);
        if (passed < DAY) return context.getString(R.string.time_hours_ago, passed / HOUR);
        if (passed < 30 * DAY) return context.getString(R.string.time_days_ago, passed / DAY);
        return format("yyyy-MM-dd", millis);
    }
}
