/*
 * Short-lived activity that asks the user for the runtime permissions the Mi push SDK needs,
 * passed in through the "permissions" string-array extra. On API 23 and above it requests the
 * whole array as soon as it finds any entry that is not yet granted. When the result arrives, it
 * starts Mi push registration if at least one permission was granted, then finishes itself.
 */
package com.telvifen.push;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

// android 6.0创建小米推送权限回调Activity
public class MiPermissionActivity extends Activity {
    /**
     * Request code matched in onRequestPermissionsResult; results that carry any other code are
     * ignored.
     */
    private static final int REQUEST_CODE = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT >= 23) {
            String[] permissions=getIntent().getStringArrayExtra("permissions");
            // The loop stops at the first missing permission and requests the full array, not only
            // the missing entry.
            for(int i=0;i<permissions.length;i++){
                if(checkSelfPermission(permissions[i])!= PackageManager.PERMISSION_GRANTED){
                    requestPermissions(permissions, REQUEST_CODE);
                    return;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case REQUEST_CODE:
                // Set when at least one result is a grant, so a partial grant is enough to go on
                // and register.
                boolean ifNotReminded = false;
                for(int i = 0;i < grantResults.length;i++){
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
                        ifNotReminded = true;
                    }
                }
                if(ifNotReminded) {
                    Log.w("PermissionActivity","Permissions granted:");
                    PushManager.getInstance().getMiPlatform();
                    // Registration goes through the static initialize, which registers with this
                    // activity's application context.
                    MiPushPlatform.initialize(this);
                }
                MiPermissionActivity.this.finish();
                break;
            default:
                break;
        }
    }
}
