/*
 * Adapts the UMeng MobclickAgent SDK to AnalyticsProvider. create() builds an instance from the
 * context held by PresentationApp, and each overridden method forwards to the matching static
 * MobclickAgent call. isEnabled reports the enabled flag, which no method in this class reads.
 */
package com.message.presentation.components.analytics;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.message.presentation.app.PresentationApp;

import com.umeng.analytics.MobclickAgent;

public class UMengAnalytics extends AnalyticsProvider {

    private static final String TAG = "UMengAnalytic";

    private Context context;
    private boolean enabled;

    private UMengAnalytics(Context context){
        this.context = context;
        // Turns off the SDK's automatic per-Activity duration tracking, so page time comes only
        // from the onPageStart and onPageEnd calls forwarded below.
        MobclickAgent.openActivityDurationTrack(false);
    }

    protected static UMengAnalytics create(){
       return new UMengAnalytics(PresentationApp.getInstance().getContext());
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void logEvent(Context context, String bundle, String eventType, ArrayMap<String, String> parameters) {
        // A null map is replaced by an empty one, so the SDK always receives a map. The context
        // passed in is used, not the stored one.
        ArrayMap<String, String> param = parameters != null ? parameters : new ArrayMap<String, String>();
        MobclickAgent.onEvent(context, eventType, param);
    }

    @Override
    public void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    @Override
    public void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    @Override
    public void flush() {
    }

    @Override
    public void shutdown() {
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void reportError(Throwable throwable) {
        // Uses the context stored at construction, since this method is given none.
        MobclickAgent.reportError(context, throwable);
    }

}
