// Stand-in for a Cordova fork's CordovaHelper (+ OnCordovaAnchor), which no stock Cordova has: it does for any
// AppCompatActivity (the anchor) what the served CordovaActivity (Cordova 10.1.1) does for itself.
package org.apache.cordova;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Locale;

/** Lets an activity with its own base class and layout host a Cordova web view. */
public class CordovaHelper {
    private static final String TAG = "CordovaHelper";

    /** What the hosting activity supplies. */
    public interface OnCordovaAnchor {
        /** The web view to host, usually one from the activity's layout. */
        CordovaWebView makeWebView();

        /** Called after the font scale has been capped at configFontMaxScale(). */
        void compatFontSize();

        /** The largest system font scale the pages are shown with. */
        float configFontMaxScale();

        /** Messages posted through the plugin manager (e.g. "onPageFinished"). */
        Object onMessage(String id, Object data);
    }

    private final AppCompatActivity activity;
    private OnCordovaAnchor anchor;
    public CordovaInterfaceImpl cordovaInterface;
    private CordovaWebView appView;
    private CordovaPreferences preferences;
    private ArrayList<PluginEntry> pluginEntries;
    private boolean keepRunning = true;
    private boolean immersiveMode;

    public CordovaHelper(AppCompatActivity activity) {
        this.activity = activity;
    }

    public void setAnchor(OnCordovaAnchor anchor) {
        this.anchor = anchor;
    }

    /** To be called before the activity's super.onCreate. */
    public void onCreate(Bundle savedInstanceState) {
        loadConfig();
        LOG.setLogLevel(preferences.getString("loglevel", "ERROR"));
        LOG.d(TAG, "CordovaHelper.onCreate()");
        applyFontScale();
        if (!preferences.getBoolean("ShowTitle", false)) {
            activity.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        if (preferences.getBoolean("SetFullscreen", false)) {
            preferences.set("Fullscreen", true);
        }
        if (preferences.getBoolean("Fullscreen", false)) {
            if (!preferences.getBoolean("FullscreenNotImmersive", false)) {
                immersiveMode = true;
                setImmersiveUiVisibility();
            } else {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        cordovaInterface = makeCordovaInterface();
        if (savedInstanceState != null) {
            cordovaInterface.restoreInstanceState(savedInstanceState);
        }
    }

    /** Makes the web view (through the anchor) and starts Cordova in it. */
    public void init() {
        appView = anchor != null ? anchor.makeWebView() : makeWebView();
        View view = appView.getView();
        if (view.getParent() == null) {
            // A web view outside the anchor's layout is shown as the content, as CordovaActivity shows its own.
            activity.setContentView(view);
        }
        if (!appView.isInitialized()) {
            appView.init(cordovaInterface, pluginEntries, preferences);
        }
        cordovaInterface.onCordovaInit(appView.getPluginManager());
        String volumePref = preferences.getString("DefaultVolumeStream", "");
        if ("media".equals(volumePref.toLowerCase(Locale.ENGLISH))) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    /** A web view of its own, in a Cordova engine made from the preferences. */
    public CordovaWebView makeWebView() {
        return new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, preferences));
    }

    public CordovaWebView getAppView() {
        return appView;
    }

    public boolean isImmersiveMode() {
        return immersiveMode;
    }

    public void loadUrl(String url) {
        if (appView == null) {
            init();
        }
        keepRunning = preferences.getBoolean("KeepRunning", true);
        appView.loadUrlIntoView(url, true);
    }

    public void onPause() {
        LOG.d(TAG, "Paused the activity.");
        if (appView != null) {
            // An activity started for a result may still use the page's timers.
            appView.handlePause(keepRunning || cordovaInterface.activityResultCallback != null);
        }
    }

    public void onNewIntent(Intent intent) {
        if (appView != null) {
            appView.onNewIntent(intent);
        }
    }

    public void onResume() {
        LOG.d(TAG, "Resumed the activity.");
        if (appView == null) {
            return;
        }
        if (!activity.getWindow().getDecorView().hasFocus()) {
            activity.getWindow().getDecorView().requestFocus();
        }
        appView.handleResume(keepRunning);
    }

    public void onStop() {
        LOG.d(TAG, "Stopped the activity.");
        if (appView != null) {
            appView.handleStop();
        }
    }

    public void onStart() {
        LOG.d(TAG, "Started the activity.");
        if (appView != null) {
            appView.handleStart();
        }
    }

    public void onDestroy() {
        LOG.d(TAG, "CordovaHelper.onDestroy()");
        if (appView != null) {
            appView.handleDestroy();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && immersiveMode) {
            setImmersiveUiVisibility();
        }
    }

    /** To be called from the activity's startActivityForResult, which then starts the activity itself. */
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        cordovaInterface.setActivityResultRequestCode(requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LOG.d(TAG, "Incoming Result. Request code = " + requestCode);
        cordovaInterface.onActivityResult(requestCode, resultCode, intent);
    }

    private void loadConfig() {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(activity);
        preferences = parser.getPreferences();
        preferences.setPreferencesBundle(activity.getIntent().getExtras());
        pluginEntries = parser.getPluginEntries();
    }

    private void applyFontScale() {
        if (anchor == null) {
            return;
        }
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        float maxScale = anchor.configFontMaxScale();
        if (configuration.fontScale > maxScale) {
            configuration.fontScale = maxScale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
            anchor.compatFontSize();
        }
    }

    private CordovaInterfaceImpl makeCordovaInterface() {
        return new CordovaInterfaceImpl(activity) {
            @Override
            public Object onMessage(String id, Object data) {
                Object answer = anchor != null ? anchor.onMessage(id, data) : null;
                if ("exit".equals(id)) {
                    activity.finish();
                }
                return answer;
            }
        };
    }

    private void setImmersiveUiVisibility() {
        final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        activity.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }
}
