package com.message.presentation.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.message.presentation.permission.PermissionHelper;
import com.message.presentation.util.StatusBarUtils;

/**
 * Base of the app's screens: shows the layout from getLayoutId, then calls startInit. A screen
 * that sets tvStatusBarHeight in startInit gets that view sized to the status bar.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public interface PermissionCallback extends PermissionHelper.PermissionCallback {
    }

    protected final String TAG = getClass().getSimpleName();

    protected TextView tvStatusBarHeight;

    private final PermissionHelper permissionHelper = new PermissionHelper(this);

    public abstract int getLayoutId();

    public abstract void startInit();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        startInit();
        if (tvStatusBarHeight != null) {
            setTvStatusBarHeight(tvStatusBarHeight);
        }
    }

    /**
     * Makes the placeholder view under the status bar as tall as the status bar.
     */
    public void setTvStatusBarHeight(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = StatusBarUtils.getStatusBarHeight(this);
        view.setLayoutParams(params);
    }

    public void reqPermission(String[] permissions, PermissionCallback callback) {
        permissionHelper.request(permissions, callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
