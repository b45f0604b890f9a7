/*
 * A Cordova plugin whose "show" and "hide" actions toggle the visibility of the web view's
 * underlying View through DensityUtils.setViewVisible. Both actions then report success.
 */
package com.telvifen.features.cordova.plugin;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.message.presentation.util.DensityUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

import java.lang.reflect.Method;

public class Keyboard extends CordovaPlugin {

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext)
            throws JSONException {

        InputMethodManager inputMethodManager = (InputMethodManager) cordova.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);

        View mView;

        // Some web view engines wrap the real Android view and expose it through a getView method,
        // found here by reflection. If the lookup or the invocation fails, the web view object
        // itself is cast to View.
        try {
            Method method = webView.getClass().getMethod("getView");
            mView = (View) method.invoke(webView);
        } catch (Exception e) {
            mView = (View) webView;
        }

        if ("show".equals(action)) {
            DensityUtils.setViewVisible(mView, true);
            callbackContext.success();
            return true;
        }
        if ("hide".equals(action)) {
            DensityUtils.setViewVisible(mView, false);
            callbackContext.success();
            return true;
        }

        // Unlike the other plugins here, an unknown action reports an error through the callback
        // and returns false instead of throwing.
        callbackContext.error(action + " is not a supported action");
        return false;
    }


}
