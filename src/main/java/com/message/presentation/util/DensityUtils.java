/*
 * Provides screen and view helpers built on the system display metrics: dp/px and text-size
 * conversion, screen and system bar sizes, clipping to round corners, the soft keyboard, blocking
 * touches, and the clipboard. Several public methods are other names that forward unchanged to
 * dp2px, getScreenWidth, getScreenHeight, isTablet, clipRoundCorner or setSoftInputVisible.
 */
package com.message.presentation.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Outline;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.InputMethodManager;

import com.message.presentation.app.PresentationApp;

/**
 * dp/px conversion and screen sizes from the system display metrics, plus view helpers for round
 * corners, the soft keyboard and paging.
 */
public class DensityUtils {

    /**
     * Resources.getSystem needs no context, so these helpers work before any activity exists; they
     * read system-wide values, not an activity's own configuration.
     */
    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest integer; for example,
        // 10 dp at density 2.75 is 27.5 + 0.5, which gives 28 px.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dpToPx(float dp) { return dp2px(dp); }

    public static int dp(float dp) { return dp2px(dp); }

    public static int dip2px(float dp) { return dp2px(dp); }

    public static int dipToPx(float dp) { return dp2px(dp); }

    public static int toPx(float dp) { return dp2px(dp); }

    public static int px2dp(float px) {
        // This uses the same rounding in reverse, so 28 px at density 2.75 gives 10.18 + 0.5,
        // which is cast to 10 dp.
        return (int) (px / metrics().density + 0.5f);
    }

    /**
     * A px size as the sp value TextView.setTextSize takes.
     */
    public static float toTextSize(int px) {
        // scaledDensity includes the user's font scale, so the value passed to setTextSize turns
        // back into the same px size.
        return px / metrics().scaledDensity;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int screenWidth() { return getScreenWidth(); }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int screenHeight() { return getScreenHeight(); }

    public static int getStatusBarHeight() {
        return systemDimen("status_bar_height");
    }

    public static int getNavigationBarHeight() {
        return systemDimen("navigation_bar_height");
    }

    /**
     * Screen height less the status bar.
     */
    public static int getContentHeight() {
        return getScreenHeight() - getStatusBarHeight();
    }

    private static int systemDimen(String name) {
        Resources resources = Resources.getSystem();
        // The dimension is looked up by name in the framework package; an unknown name gives id 0,
        // which this method reports as 0 px.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * A screen whose shorter side is 600 dp or more.
     */
    public static boolean isTablet() {
        // smallestScreenWidthDp is the shorter side of the screen, so the answer does not change
        // when the device rotates.
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isLargeScreen() { return isTablet(); }

    /**
     * Clips the view to a rectangle with corners of radius px.
     */
    public static void clipRoundCorner(View view, final int radius) {
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                // The outline is computed from the view's current width and height, so the rounded
                // rectangle follows the view's size.
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        // Without setClipToOutline the outline would only shape the shadow; with it, drawing is
        // clipped to the rounded shape.
        view.setClipToOutline(true);
    }

    /**
     * The argument type chooses the unit: an int is taken as px and a float as dp, so 8 clips to 8
     * px while 8f clips to 8 dp.
     */
    public static void setCornerRadius(View view, int radiusPx) { clipRoundCorner(view, radiusPx); }

    public static void setCornerRadius(View view, float radiusDp) { clipRoundCorner(view, dp2px(radiusDp)); }

    public static void setRoundCorner(View view, float radiusDp) { clipRoundCorner(view, dp2px(radiusDp)); }

    public static void setRoundRadius(View view, float radiusDp) { clipRoundCorner(view, dp2px(radiusDp)); }

    /**
     * Opens the soft keyboard for the view, or closes it.
     */
    public static void setSoftInputVisible(View view, boolean visible) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (visible) {
            // showSoftInput acts on a focused view, which is why focus is requested first.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding uses the window token, so any view that is attached to the window can close
            // the keyboard.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void setSoftInputShown(View view, boolean visible) { setSoftInputVisible(view, visible); }

    /**
     * Opens or closes the soft keyboard just as setSoftInputVisible does; the view's visibility is
     * not changed.
     */
    public static void setViewVisible(View view, boolean visible) { setSoftInputVisible(view, visible); }

    public static void showKeyboard(View view, boolean visible) { setSoftInputVisible(view, visible); }

    public static void showSoftKeyboard(View view, boolean visible) { setSoftInputVisible(view, visible); }

    /**
     * Opens the keyboard for the activity's focused view.
     */
    public static void showSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        // When nothing has focus, the window's decor view is used instead.
        setSoftInputVisible(focus != null ? focus : activity.getWindow().getDecorView(), true);
    }

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        setSoftInputVisible(focus != null ? focus : activity.getWindow().getDecorView(), false);
    }

    /**
     * With scrollable false the view swallows its touches, so a pager can no longer be swiped.
     */
    public static void setScrollable(View view, final boolean scrollable) {
        // Returning true consumes each touch before the view handles it, and false lets it
        // through. The flag is fixed when this is called, so call it again to change it.
        view.setOnTouchListener((v, event) -> !scrollable);
    }

    public static void copyToClipboard(String text) {
        // The clipboard comes from the application context, so no activity is needed.
        ClipboardManager clipboard = (ClipboardManager) PresentationApp.getInstance().getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
