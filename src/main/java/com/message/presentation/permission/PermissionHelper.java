/*
 * Runs a runtime permission request through an activity and gives one yes/no answer for it.
 * request answers true at once when nothing is missing; otherwise it keeps the callback and asks
 * only for the missing permissions. The activity must pass its onRequestPermissionsResult on,
 * where the result is checked against the request code and folded into one answer.
 */
package com.message.presentation.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks an activity's user for runtime permissions and reports, once, whether all were granted.
 * The activity forwards onRequestPermissionsResult here.
 */
public class PermissionHelper {

    public interface PermissionCallback {
        void onResult(boolean acquired);
    }

    /**
     * Marks this helper's requests, so results for other request codes are ignored.
     */
    private static final int REQUEST_CODE = 0x7e1;

    private final Activity activity;
    private PermissionCallback pending;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Answers at once when every permission is already held; otherwise asks for the missing ones.
     */
    public void request(String[] permissions, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onResult(true);
            return;
        }
        // Only one callback is held; a request made before the previous result arrives replaces
        // the earlier callback.
        pending = callback;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        // An empty result array counts as denied; otherwise any single denial makes the answer
        // false.
        boolean acquired = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                acquired = false;
            }
        }
        // The callback is cleared before it runs, so a repeated result is ignored and a callback
        // that starts a new request keeps its new callback.
        PermissionCallback callback = pending;
        pending = null;
        callback.onResult(acquired);
    }
}
