package com.message.presentation.util;

import android.app.Activity;

/**
 * Hands a shot picture on to the cropper (ActivityNavigator.startCropActivity).
 */
public class ActivityUtil {

    public static void finishWithImage(Activity activity, String path) { ActivityNavigator.startCropActivity(activity, path); }
}
