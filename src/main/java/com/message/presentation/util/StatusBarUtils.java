package com.message.presentation.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar set-up: setTransparent lays the content out under a transparent status bar (the other
 * immersive names do the same); the text colour and the bar colour can be set apart.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static void setTransparent(Window window) {
        if (window == null) return;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setTransparent(Activity activity) {
        if (activity == null) return;
        setTransparent(activity.getWindow());
    }

    public static void setTranslucentStatus(Window window) { setTransparent(window); }

    public static void transparentStatusBar(Window window) { setTransparent(window); }

    public static void setup(Activity activity) { setTransparent(activity); }

    public static void setupStatusBar(Activity activity) { setTransparent(activity); }

    public static void setTranslucent(Activity activity) { setTransparent(activity); }

    public static void setTransparentStatusBar(Activity activity) { setTransparent(activity); }

    public static void setTranslucentStatus(Activity activity) { setTransparent(activity); }

    public static void setTranslucentStatusBar(Activity activity) { setTransparent(activity); }

    public static void setStatusBarTransparent(Activity activity) { setTransparent(activity); }

    public static void setStatusAndNavigationBarParams(Activity activity) { setTransparent(activity); }

    public static void setImmersive(Activity activity) { setTransparent(activity); }

    public static void applyStatusBar(Activity activity) { setTransparent(activity); }

    public static void initStatusBar(Activity activity) { setTransparent(activity); }

    public static void setStatusBarStyle(Activity activity) { setTransparent(activity); }

    public static void immerse(Activity activity) { setTransparent(activity); }

    public static void setStatusBar(Activity activity) { setTransparent(activity); }

    public static void adjustStatusBar(Activity activity) { setTransparent(activity); }

    public static void applyTranslucent(Activity activity) { setTransparent(activity); }

    public static void fitStatusBar(Activity activity) { setTransparent(activity); }

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * Dark status bar text and icons (for a light background), or light ones when dark is false.
     */
    private static void setStatusBarTextDark(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void useDarkStatusBarText(Activity activity) { setStatusBarTextDark(activity, true); }

    public static void setBlackStatusBar(Activity activity) { setStatusBarTextDark(activity, true); }

    public static void useWhiteStatusBarText(Activity activity) { setStatusBarTextDark(activity, false); }

    public static void setWhiteStatusBar(Activity activity) { setStatusBarTextDark(activity, false); }
}
