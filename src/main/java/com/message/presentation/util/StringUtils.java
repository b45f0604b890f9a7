package com.message.presentation.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import java.util.Collection;

/**
 * Empty checks for text and collections, and the click guard every listener calls first:
 * preventDoubleClick turns the view's clicks off for the given milliseconds so a second tap in that
 * time is dropped. The other click names are the same guard.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static boolean isEmptyText(CharSequence text) {
        return isEmpty(text);
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isEmptyList(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return isEmpty(collection);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    /**
     * True for an http or https address, false for a local path or empty text.
     */
    public static boolean isUrl(String text) {
        return !isEmpty(text) && (text.startsWith("http://") || text.startsWith("https://"));
    }

    public static boolean isRemoteUrl(String text) {
        return isUrl(text);
    }

    public static boolean isValidUrl(String text) {
        return isUrl(text);
    }

    /**
     * The view takes no clicks until time milliseconds have passed.
     */
    public static void preventDoubleClick(final View view, long time) {
        if (view == null) return;
        view.setClickable(false);
        view.postDelayed(() -> view.setClickable(true), time);
    }

    public static void throttleClick(View view, long time) { preventDoubleClick(view, time); }

    public static void preventRepeatClick(View view, long time) { preventDoubleClick(view, time); }

    public static void preventFastClick(View view, long time) { preventDoubleClick(view, time); }

    public static void preventRepeatedClick(View view, long time) { preventDoubleClick(view, time); }

    public static void animateClick(View view, long time) { preventDoubleClick(view, time); }

    public static void debounceClick(View view, long time) { preventDoubleClick(view, time); }

    public static void debounce(View view, long time) { preventDoubleClick(view, time); }

    public static void disableClickFor(View view, long time) { preventDoubleClick(view, time); }

    public static void clickDelay(View view, long time) { preventDoubleClick(view, time); }

    public static void avoidRepeatClick(View view, long time) { preventDoubleClick(view, time); }

    public static void guardClick(View view, long time) { preventDoubleClick(view, time); }

    public static void animatePress(View view, long time) { preventDoubleClick(view, time); }

    public static void throttle(View view, long time) { preventDoubleClick(view, time); }

    public static void scaleOnClick(View view, long time) { preventDoubleClick(view, time); }

    public static void handleClick(View view, long time) { preventDoubleClick(view, time); }

    public static void clickAnim(View view, long time) { preventDoubleClick(view, time); }

    public static void shake(View view, long time) { preventDoubleClick(view, time); }

    public static void pulse(View view, long time) { preventDoubleClick(view, time); }

    public static void playClickAnimation(View view, long time) { preventDoubleClick(view, time); }

    /**
     * Asks the user to let the app post notifications; title says what for.
     */
    public static void showOpenNotifyDialog(Activity activity, String title) { DialogUtil.Companion.showNotifyDialog(activity, title); }

    public static void promptOpenNotification(Activity activity, String title) { DialogUtil.Companion.showNotifyDialog(activity, title); }
}
