package com.message.presentation.util;

import android.app.Activity;

/**
 * ActivityNavigator.startCropActivity under another name.
 */
public class CropUtils {

    /**
     * Returns nothing itself; it opens the cropper, whose output arrives later in
     * onActivityResult.
     */
    public static void returnImagePath(Activity activity, String path) { ActivityNavigator.startCropActivity(activity, path); }
}
