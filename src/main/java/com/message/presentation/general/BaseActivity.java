package com.message.presentation.general;

/**
 * The same screen base as com.message.presentation.base.BaseActivity, under the name some screens
 * import.
 */
public abstract class BaseActivity extends com.message.presentation.base.BaseActivity {

    public interface PermissionCallback extends com.message.presentation.base.BaseActivity.PermissionCallback {
    }
}
