/*
 * Shows a web page under a title bar, with a progress bar that follows page loading. The static
 * start methods put url and title, and optionally barBlack or a Messenger, into an Intent and
 * launch it through ActivityNavigator. initView binds the progress bar, web view, status-bar
 * spacer and title. The inherited onPage hooks show, advance and fade out the progress bar. When a
 * callback was given, onDestroy sends a message back through the Messenger so the caller learns
 * the page was closed.
 */
package com.telvifen.features.cordova;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.telvifen.R;
import com.telvifen.upload.ActivityNavigator;
import com.telvifen.views.XTitleBar;
import com.message.presentation.base.BaseActivity;
import com.message.presentation.util.StatusBarUtils;
import com.message.presentation.util.StringUtils;
import com.message.presentation.util.ViewAnimator;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class XNormalWebActivity extends BaseCordovaActivity {


    ProgressBar progressBar;


    /**
     * An empty URL returns without launching, so the callback is never called. The callback is
     * wrapped in a Messenger whose handler runs on the main looper and calls onResult(true) for
     * any message, whatever its content.
     */
    public static void start(final Context context, String url, String title, final BaseActivity.PermissionCallback callback) {
        if (StringUtils.isEmpty((CharSequence) url)) {
            return;
        }

        Intent intent = new Intent(context, XNormalWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (callback != null) {
            Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    callback.onResult(true);
                }
            });
            intent.putExtra("ext_messenger", messenger);
        }

        ActivityNavigator.launchIntent(context,intent);
    }

    public static void start(Context context, String url, String title) {
        if (StringUtils.isEmpty((CharSequence) url)) {
            return;
        }
        Intent intent = new Intent(context, XNormalWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        ActivityNavigator.launchIntent(context,intent);
    }

    /**
     * Unlike the other starters, this one launches even with an empty URL, leaving the empty check
     * to the base initData.
     */
    public static void startWithBlackTitleBar(Context context, String url, String title) {
        Intent intent = new Intent(context, XNormalWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("barBlack", true);
        ActivityNavigator.launchIntent(context,intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_normal_web;
    }

    @Override
    public void startInit() {

    }

    @Override
    void initView() {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.float_transparent));
        if (getIntent() != null) {
            boolean barBlack = getIntent().getBooleanExtra("barBlack", false);
            StatusBarUtils.setBlackStatusBar(this);
        } else {
            StatusBarUtils.setWhiteStatusBar(this);
        }

        // webView is looked up here only if makeWebView has not already set it.
        progressBar = (ProgressBar) findViewById(com.peltelor.live2d.R.id.progress_bar);
        if (webView == null) {
            webView = (SystemWebView) findViewById(R.id.cordovaWebView);
        }
        setTvStatusBarHeight(findViewById(com.peltelor.live2d.R.id.tv_status_bar));
        // When the title extra is null or empty, the title bar keeps its layout default.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            XTitleBar titleBar = (XTitleBar) findViewById(com.peltelor.live2d.R.id.title_bar);
            titleBar.setTitle(title);
        }

    }

    /**
     * Replaces the title after launch; unlike initView, it also sets a null or empty title.
     */
    public void setStatusBarTitle(String title){
        XTitleBar titleBar = (XTitleBar) findViewById(com.peltelor.live2d.R.id.title_bar);
        titleBar.setTitle(title);
    }


    @Override
    void onPageLoadFinish() {

    }

    /**
     * Load start makes the bar visible and progress updates set its value; finish and error both
     * fade it out over 200 ms.
     */
    @Override
    void onPageStartLoad() {
        super.onPageStartLoad();
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    void onPageProgress(int progress) {
        super.onPageProgress(progress);
        progressBar.setProgress(progress);
    }

    @Override
    void onPageError() {
        super.onPageError();

        ViewAnimator.fadeOut(progressBar, 200);
    }

    @Override
    void onPageFinished() {
        super.onPageFinished();
        ViewAnimator.fadeOut(progressBar, 200);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // System UI flags are reapplied only when the window gains focus and the helper is in
            // immersive mode.
            if (codova.isImmersiveMode()) {
                getWindow().getDecorView().setSystemUiVisibility(0xffffffff);
            }
        }
    }

    @Override
    String getUrl() {
        // A missing or empty url extra yields an empty string, which makes the base initData show
        // a toast and finish.
        String url = getIntent().getStringExtra("url");
        if (!StringUtils.isNotEmpty(url)) {
            return "";
        }
        return url;
    }

    @Override
    public CordovaWebView makeWebView() {
        // Builds the Cordova view over the layout's SystemWebView instead of the helper's default,
        // with background color 0, which is fully transparent.
        if (webView == null) {
            webView = (SystemWebView) findViewById(R.id.cordovaWebView);
        }
        webView.setBackgroundColor(0);
        return new CordovaWebViewImpl(new SystemWebViewEngine(webView));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean isEnableLocalJsInject() {
        // Always true here, so the base check for the literal bitslxshow does not apply.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A message with arg1 set to 1 is sent after super.onDestroy, and a RemoteException is
        // only printed. The extra is then removed from this intent.
        Messenger messenger = getIntent().getParcelableExtra("ext_messenger");
        if (messenger != null) {
            Message msg = Message.obtain();
            msg.arg1 = 1;
            try {
                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            getIntent().removeExtra("ext_messenger");
        }
    }
}
