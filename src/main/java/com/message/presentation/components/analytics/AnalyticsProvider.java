/*
 * Declares what each analytics back end has to offer: event logging, page and lifecycle hooks,
 * flushing, shutdown, an enabled flag and error reporting.
 */
package com.message.presentation.components.analytics;

import android.content.Context;

import androidx.collection.ArrayMap;

/**
 * One analytics service that AnalyticsManager reports to.
 */
public abstract class AnalyticsProvider {

    /**
     * bundle is null for ordinary events and "core" for core ones; parameters holds the keys and
     * values already paired by AnalyticsManager.
     */
    public abstract void logEvent(Context context, String bundle, String eventType, ArrayMap<String, String> parameters);

    public abstract void onPageStart(String pageName);

    public abstract void onPageEnd(String pageName);

    public abstract void onResume(Context context);

    public abstract void onPause(Context context);

    public abstract void flush();

    public abstract void shutdown();

    public abstract boolean isEnabled();

    public abstract void reportError(Throwable throwable);
}
