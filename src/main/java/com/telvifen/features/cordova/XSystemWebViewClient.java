/*
 * Keeps link navigation inside the web view, except for URLs matching OPEN_EXTERNAL_WHITELIST,
 * which get the default Cordova handling.
 */
package com.telvifen.features.cordova;

import android.webkit.WebView;

import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public class XSystemWebViewClient extends SystemWebViewClient {
    public XSystemWebViewClient(SystemWebViewEngine parentEngine, SystemWebView.WebLoadListener webLoadListener) {
        super(parentEngine, webLoadListener);
    }

    public static String[] OPEN_EXTERNAL_WHITELIST = {"bitslxshow:"};


    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // A matching URL gets the parent's decision. Any other URL is loaded into the same web
        // view and reported as handled by returning true.
        if (isInOpenExternalWhiteList(url)) {
            return super.shouldOverrideUrlLoading(webView, url);
        }
        // 总是在Webview里完成加载
        webView.loadUrl(url);
        return true;
    }



    public boolean isInOpenExternalWhiteList(String url) {
        for (int i = 0; i < OPEN_EXTERNAL_WHITELIST.length; i++) {
            // Matching is a plain substring test anywhere in the URL, not a check on the scheme
            // prefix.
            if (url.contains(OPEN_EXTERNAL_WHITELIST[i])) {
                return true;
            }
        }
        return false;

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

}
