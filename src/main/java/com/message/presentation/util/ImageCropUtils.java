package com.message.presentation.util;

import android.app.Activity;

/**
 * ActivityNavigator.startCropActivity under another name.
 */
public class ImageCropUtils {

    public static void startEdit(Activity activity, String path) { ActivityNavigator.startCropActivity(activity, path); }
}
