/*
 * Turns each event's flat parameter list into a key-value map, writes one line to the local log
 * and hands the event to every provider added in onCreate. logEvent sends with a null bundle and
 * logCoreEvent with the core bundle; each of the other entry points forwards to one of these two.
 * The uid in the log line is the value updateUserId last read, so it has to be called again after
 * sign-in or sign-out to follow the session.
 */
package com.message.presentation.components.analytics;

import android.content.Context;

import androidx.collection.ArrayMap;

import com.message.presentation.components.ApiManager;
import com.message.presentation.components.AppComponent;
import com.message.presentation.components.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends app events, with their parameters given as key, value, key, value..., to every analytics
 * provider. Core events go out under the "core" bundle.
 */
public class AnalyticsManager extends AppComponent {

    private static final String CORE_BUNDLE = "core";

    private final List<AnalyticsProvider> providers = new ArrayList<>();
    private Context context;
    /**
     * Empty until updateUserId first runs.
     */
    private String userId = "";

    public static AnalyticsManager newInstance() {
        return new AnalyticsManager();
    }

    @Override
    public void onCreate(Context context) {
        this.context = context;
        // Providers are added only here, so events sent before onCreate reach none.
        providers.add(UMengAnalytics.create());
    }

    public void logEvent(String eventType, String... params) {
        // A null bundle tells the providers this is an ordinary event.
        send(null, eventType, params);
    }

    public void logCoreEvent(String eventType, String... params) {
        send(CORE_BUNDLE, eventType, params);
    }

    private void send(String bundle, String eventType, String... params) {
        ArrayMap<String, String> parameters = new ArrayMap<>();
        // Pairs run key, value: for params a, 1, b the loop stops at i = 2 because 3 < 3 fails,
        // giving {a=1}, so an unpaired last key is dropped; a repeated key keeps its later value.
        for (int i = 0; i + 1 < params.length; i += 2) {
            parameters.put(params[i], params[i + 1]);
        }
        LogManager.logAnalytic("event = " + eventType + ", uid = " + userId + ", params = " + parameters);
        for (AnalyticsProvider provider : providers) {
            provider.logEvent(context, bundle, eventType, parameters);
        }
    }

    public void logCoreTrackEvent(String eventType, String... params) {
        logCoreEvent(eventType, params);
    }

    public void trackEvent(String eventType, String... params) {
        logEvent(eventType, params);
    }

    public void onEvent(String eventType, String... params) {
        logEvent(eventType, params);
    }

    public void track(String eventType, String... params) {
        logEvent(eventType, params);
    }

    public void report(String eventType, String... params) {
        logEvent(eventType, params);
    }

    public void trackWithArgs(String eventType, String... params) {
        logEvent(eventType, params);
    }

    public void onEventWithParams(String eventType, String... params) {
        logEvent(eventType, params);
    }

    public void trackEventWithParams(String eventType, String... params) {
        logEvent(eventType, params);
    }

    public void logClick(String eventType, String... params) {
        logEvent(eventType, params);
    }

    public void loggingEnter(String eventType, String... params) {
        logEvent(eventType, params);
    }

    public AnalyticsManager amplitude() {
        return this;
    }

    /**
     * Takes the signed-in user's id (empty when signed out) for the events that follow.
     */
    public void updateUserId() {
        userId = ApiManager.UserSession.INSTANCE.getUid();
    }
}
