/*
 * Base for the push platforms: holds the enabled flag that PushManager.startAll checks, and shares
 * two steps each subclass uses once its SDK responds. uploadPushToken sends a non-empty token to
 * the server API. handlePushData parses a message's "pushData" extra as JSON and passes it to
 * GotoPushAction for navigation.
 */
package com.telvifen.push;

import com.message.presentation.components.ApiManager;
import com.message.presentation.components.LogManager;
import com.message.presentation.util.StringUtils;
import com.telvifen.features.scheme.GotoPushAction;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PushPlatform {

    private boolean enabled;

    /**
     * Same values as PushPlatformType.UMENG and PushPlatformType.MI.
     */
    protected int umengId = 1;
    protected int miId = 2;

    public abstract void init();

    public abstract void start();

    public abstract void stop();

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 开发者需要将该token上传到服务器，发送自定义推送时调用需要用到
     */
    public void uploadPushToken(String token) {
        LogManager.debug("PUSH_TOKEN", token);

        // The token is logged before this check, so empty tokens still appear in the debug log but
        // are never uploaded.
        if (StringUtils.isEmpty(token)) {
            return;
        }

        ApiManager.Companion.api().uploadPushToken(token);
    }

    public void handlePushData(final Map<String,String> data) {
        // A null or empty map and a missing "pushData" key return quietly; invalid JSON is printed
        // and reported to Bugly as a caught exception instead of being thrown.
        if (data == null || data.size() <= 0) {
            return;
        }
        try {
            final String pushData = data.get("pushData");
            if (pushData == null) {
                return;
            }
            JSONObject json = new JSONObject(pushData);
            GotoPushAction.Companion.go(json);
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        }
    }
}
