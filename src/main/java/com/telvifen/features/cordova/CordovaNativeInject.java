package com.telvifen.features.cordova;

import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.LOG;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Runs the app's own scripts (assets, by file name) in a page that has finished loading, so the
 * page can reach the native plugins without shipping them itself.
 */
public class CordovaNativeInject {
    private static final String TAG = "CordovaNativeInject";

    public static void injectCordova(CordovaWebViewEngine engine, List<String> fileNames) {
        for (String fileName : fileNames) {
            try (InputStream in = engine.getView().getContext().getAssets().open(fileName)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                engine.evaluateJavascript(new String(out.toByteArray(), StandardCharsets.UTF_8), null);
            } catch (IOException e) {
                LOG.e(TAG, "can't inject " + fileName, e);
            }
        }
    }
}
