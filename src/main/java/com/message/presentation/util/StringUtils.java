package com.message.presentation.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import java.util.Collection;

/**
 * Empty checks for text and collections, and the click guard every listener calls first:
 * preventDoubleClick makes the view drop taps for the given milliseconds, so a second tap in that
 * time does nothing. The other click names are the same guard.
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

    private static final View.OnTouchListener SWALLOW_TOUCHES = (v, event) -> true;

    /**
     * The view swallows its touches, so it takes no taps, until time milliseconds have passed. Its
     * clickable and enabled states are left to the caller.
     */
    public static void preventDoubleClick(final View view, long time) {
        if (view == null) return;
        view.setOnTouchListener(SWALLOW_TOUCHES);
        view.postDelayed(() -> view.setOnTouchListener(null), time);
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
