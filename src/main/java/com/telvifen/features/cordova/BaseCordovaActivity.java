/*
 * Hosts a Cordova web page in an activity and leaves the page-specific parts to subclasses.
 * onCreate builds a CordovaHelper anchored to this activity and initialises it. It then reads the
 * URL from getUrl, hooks page-load events into the web view, lets the subclass build its views,
 * shows a loading dialog and loads the URL. Load events reach the overridable onPage hooks through
 * webLoadListener, and the helper's onPageFinished message triggers script injection and
 * onPageLoadFinish. Lifecycle calls, activity results, menus, configuration changes and permission
 * results are passed on to the helper or its plugin manager.
 */
package com.telvifen.features.cordova;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.telvifen.R;
import com.message.presentation.base.BaseActivity;
import com.message.presentation.util.DialogUtil;
import com.message.presentation.util.StatusBarUtils;
import com.message.presentation.util.StringUtils;
import com.message.presentation.view.dialog.LoadingDialog;

import java.util.ArrayList;

import org.apache.cordova.CordovaHelper;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginManager;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;

public abstract class BaseCordovaActivity extends BaseActivity implements CordovaHelper.OnCordovaAnchor {
    /**
     * File names passed to CordovaNativeInject.injectCordova when the helper reports the page
     * finished. The list starts empty, and getPreInjectFileNames returns this list itself, so
     * callers fill it directly.
     */
    private final ArrayList<String> preInjectionFileNames = new ArrayList<>();

    abstract String getUrl();


    public ArrayList<String> getPreInjectFileNames() {
        return preInjectionFileNames;
    }

    protected String TAG = BaseCordovaActivity.class.getSimpleName();

    protected CordovaHelper codova;

    protected String url;

    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Creating and anchoring the helper, its onCreate, the portrait lock and the
        // translucent-status flag all happen before super.onCreate. Helper init, the URL read, the
        // web client hookup and initView run only afterwards.
        codova = new CordovaHelper(this);
        codova.setAnchor(this);
        codova.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.float_transparent));
        codova.init();
        initData();
        setCustomeWebClient();
        initView();
        // The dialog is shown before loadUrl and closed in onMessage by the first message the
        // helper sends, whatever its id.
        loadingDialog = new LoadingDialog(this, "");
        DialogUtil.Companion.show(loadingDialog);
        codova.loadUrl(url);
    }

    @Override
    public CordovaWebView makeWebView() {
        return codova.makeWebView();
    }
    //缩放


    @Override
    public void compatFontSize() {
    }

    @Override
    public float configFontMaxScale() {
        return 1f;
    }


    abstract void initView();

    private void initData() {
        url = getUrl();
        // If the intent extra cdvStartInBackground is true, the whole task is moved to the back at
        // once.
        Bundle b = getIntent().getExtras();
        if (b != null && b.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }

        // An empty URL, for example when a subclass's getUrl returned "" for a missing extra,
        // shows a toast and finishes the activity.
        if (StringUtils.isEmpty((CharSequence) url)) {
            Toast.makeText(this, "错误的链接:" + url, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

    }

    /**
     * Relays each web-view load event to the matching onPage hook. The hooks do nothing here;
     * subclasses override them to drive their progress UI.
     */
    SystemWebView.WebLoadListener webLoadListener = new SystemWebView.WebLoadListener() {
        @Override
        public void onStartLoad() {
            onPageStartLoad();
        }

        @Override
        public void onProgress(int progress) {
            onPageProgress(progress);
        }

        @Override
        public void onFinished() {
            onPageFinished();
        }

        @Override
        public void onError() {
            onPageError();
        }
    };


    private void setCustomeWebClient() {
        // Only a SystemWebViewEngine gets the listener and the custom client. Any other engine
        // keeps its defaults, and no onPage hooks fire.
        CordovaWebViewEngine engine = codova.getAppView().getEngine();
        if (engine instanceof SystemWebViewEngine) {
            SystemWebViewEngine systemWebViewEngine = ((SystemWebViewEngine) engine);
            SystemWebView webView = (SystemWebView) systemWebViewEngine.getView();
            webView.setWebListener(webLoadListener);
            // The same listener goes to both the view and the XSystemWebViewClient. Text zoom is
            // pinned at 100 so page text does not follow the system text scale.
            XSystemWebViewClient systemWebViewClient = new XSystemWebViewClient(systemWebViewEngine, webLoadListener);
            webView.setWebViewClient(systemWebViewClient);
            webView.getSettings().setTextZoom(100);
        }
    }

    void onPageStartLoad() {

    }

    void onPageProgress(int progress) {

    }

    void onPageError() {

    }

    void onPageFinished() {

    }


    @Override
    public Object onMessage(String id, Object data) {

        // Every message closes the loading dialog. Only an onPageFinished message injects the
        // pre-inject files, and only when its data is a String; onPageLoadFinish runs for any data
        // on that id. The result is always null.
        DialogUtil.Companion.dismiss(loadingDialog);
        if (id.equals("onPageFinished")) {
            if (data instanceof String) {
                CordovaNativeInject.injectCordova(codova.getAppView().getEngine(), getPreInjectFileNames());
            }
            onPageLoadFinish();
        }
        return null;
    }

    abstract void onPageLoadFinish();

    /**
     * True when the URL contains the literal bitslxshow; both subclasses here override this to
     * return true.
     */
    public boolean isEnableLocalJsInject() {
        return url.contains("bitslxshow");
    }

    @Override
    protected void onPause() {
        // Failures from the helper or the web view are swallowed so that super.onPause still runs,
        // for example when webView was never set.
        try {
            codova.onPause();
            webView.onPause();
            webView.pauseTimers();
        } catch (Exception e) {

        }
        super.onPause();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        codova.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        codova.onResume();
        webView.resumeTimers();
        webView.onResume();
    }

    @Override
    protected void onStop() {
        codova.onStop();
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        codova.onStart();
    }

    @Override
    protected void onDestroy() {
        // The helper is torn down before the view is destroyed. The field is nulled so that a
        // later onBackPressed finishes instead of using the destroyed view.
        codova.onDestroy();
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    /**
     * Set by subclasses from their layout in initView or makeWebView. onResume and onDestroy use
     * it without a null check, so it must be set before the first resume.
     */
    SystemWebView webView;

    @Override
    public void onBackPressed() {
        // Back steps through the web view's history first, and finishes only when there is no view
        // or nothing to go back to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        codova.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        codova.startActivityForResult(intent, requestCode, options);
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        codova.onActivityResult(requestCode, resultCode, intent);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (codova.getAppView() != null) {
            codova.getAppView().getPluginManager().postMessage("onCreateOptionsMenu", menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Menu events reach Cordova plugins as named messages. Preparing and selecting always
        // report handled, while creation returns the base result.
        if (codova.getAppView() != null) {
            codova.getAppView().getPluginManager().postMessage("onPrepareOptionsMenu", menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (codova.getAppView() != null) {
            codova.getAppView().getPluginManager().postMessage("onOptionsItemSelected", item);
        }
        return true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (codova.getAppView() == null) {
            return;
        }
        PluginManager pm = codova.getAppView().getPluginManager();
        if (pm != null) {
            pm.onConfigurationChanged(newConfig);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // A JSONException from the helper's permission handling is only logged, so that
            // request's result is dropped.
            codova.cordovaInterface.onRequestPermissionResult(requestCode, permissions, grantResults);
        } catch (JSONException e) {
            LOG.d(TAG, "JSONException: Parameters fed into the method are not valid");
            e.printStackTrace();
        }
    }


}
