/*
 * Base type for components the registry manages: subclasses must implement onCreate, while the
 * memory and configuration callbacks, onDestroy and onCreateInThread do nothing by default.
 */
package com.message.presentation.components;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

public abstract class AppComponent implements ComponentCallbacks2 {

    public abstract void onCreate(Context application);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onTrimMemory(int level) {
    }

    public void onDestroy() {
    }

    public void onCreateInThread() {
    }
}
