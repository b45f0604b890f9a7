/*
 * Shows a web page over a transparent background, with a back button and a top bar that appears
 * once the page has loaded. start and startWithCallBack launch it through ActivityNavigator with a
 * fade transition, and finish suppresses the closing animation. startWithCallBack stores a
 * Messenger in the intent. onDestroy sends it a message with arg1 set to 1, which the main-thread
 * handler turns into callback.onResult(true).
 */
package com.telvifen.features.cordova;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.telvifen.R;
import com.telvifen.upload.ActivityNavigator;
import com.message.presentation.util.StatusBarUtils;
import com.message.presentation.util.StringUtils;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;

public class XTransprantWebActivity extends BaseCordovaActivity {

    /**
     * Receives true when the message from onDestroy has arg1 equal to 1, and false otherwise.
     */
    public interface Callback {
        void onResult(boolean result);
    }


    ProgressBar progressBar;

    public static void start(Context context, String url, String title) {
        // A null context returns without launching. Any other context must be an Activity, because
        // it is cast for overridePendingTransition after launch.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, XTransprantWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        ActivityNavigator.launchIntent(context,intent);

        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    public static void startWithCallBack(Context context, String url, String title, Callback callback) {
        ActivityNavigator.launchIntent(context,newIntent(context, url, title, callback));
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void startWithBlackTitleBar(Context context, String url, String title) {
        Intent intent = new Intent(context, XTransprantWebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("barBlack", true);
        ActivityNavigator.launchIntent(context,intent);
    }


    /**
     * The handler runs on the main looper and maps arg1 equal to 1 to true; onDestroy always sends
     * 1. Unlike in XNormalWebActivity, the extra key here is messenger, and the URL is not checked
     * for emptiness.
     */
    private static Intent newIntent(Context context, String url, String title, Callback callBack) {
        Intent intent = new Intent(context, XTransprantWebActivity.class);
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                callBack.onResult(msg.arg1 == 1);
            }
        });
        intent.putExtra("messenger", messenger);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transprant_web;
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

        progressBar = (ProgressBar) findViewById(com.peltelor.live2d.R.id.progress_bar);
        if (webView == null) {
            webView = (SystemWebView) findViewById(R.id.cordovaWebView);
        }
        // The back button goes through onBackPressed, so it steps back in web history before
        // closing.
        findViewById(R.id.ibtn_back).setOnClickListener(v -> XTransprantWebActivity.this.onBackPressed());

        // The spacer is resized to the status bar's height so content starts below the translucent
        // status bar set in the base onCreate.
        View tvStatusBar = findViewById(com.peltelor.live2d.R.id.tv_status_bar);
        ViewGroup.LayoutParams layoutParams = tvStatusBar.getLayoutParams();
        layoutParams.height = StatusBarUtils.getStatusBarHeight((Context) this);
        tvStatusBar.setLayoutParams(layoutParams);

    }


    @Override
    void onPageLoadFinish() {
        // Runs from the base onMessage, so the top bar is made visible only once the helper
        // reports onPageFinished.
        findViewById(com.peltelor.live2d.R.id.top_bar).setVisibility(View.VISIBLE);
    }

    @Override
    void onPageStartLoad() {
        super.onPageStartLoad();
    }

    @Override
    void onPageProgress(int progress) {
        super.onPageProgress(progress);
    }

    @Override
    void onPageError() {
        super.onPageError();
    }

    @Override
    void onPageFinished() {
        super.onPageFinished();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the activity without a transition.
        overridePendingTransition(0, 0);
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (codova.isImmersiveMode()) {
                getWindow().getDecorView().setSystemUiVisibility(0xffffffff);
            }
        }
    }

    @Override
    String getUrl() {
        // A missing or empty url extra returns an empty string, so the base activity finishes.
        String url = getIntent().getStringExtra("url");
        if (!StringUtils.isNotEmpty(url)) {
            return "";
        }
        return url;
    }

    @Override
    public CordovaWebView makeWebView() {
        // The layout's SystemWebView is wrapped in a new engine and given background color 0,
        // which is fully transparent.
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
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sent after super.onDestroy; unlike in XNormalWebActivity, the extra stays on the intent.
        Messenger messenger = getIntent().getParcelableExtra("messenger");
        if (messenger != null) {
            Message msg = Message.obtain();
            msg.arg1 = 1;
            try {
                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
