package com.message.presentation.util;

import android.app.Activity;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 * Opens the square image cropper on a picture file; the cropped copy comes back to the activity's
 * onActivityResult under UCrop.REQUEST_CROP, read with UCrop.getOutput.
 */
public class ActivityNavigator {

    public static void startCropActivity(Activity activity, String path) {
        File output = FileUtils.getTempFile(FileNameUtils.genRandomUUID() + ".jpg");
        UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(output))
                .withAspectRatio(1, 1)
                .start(activity);
    }
}
