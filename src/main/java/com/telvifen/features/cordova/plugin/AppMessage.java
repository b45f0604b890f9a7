/*
 * A Cordova plugin that answers JavaScript requests for app, user and screen data. execute matches
 * the action name against four constants and hands the callback context to a private handler. The
 * handlers build a JSONObject and resolve it through success, or report an error string. Login
 * state, profile and token come from the ApiManager singleton, while device id and status bar
 * height come from utility classes. Any other action name throws IllegalStateException rather than
 * returning false.
 */
package com.telvifen.features.cordova.plugin;

import com.telvifen.general.App;
import com.message.presentation.components.ApiManager;
import com.message.presentation.util.DensityUtils;
import com.message.presentation.util.DeviceUtils;
import com.message.presentation.util.StatusBarUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppMessage extends CordovaPlugin {

    public static final String GET_USER_INFO = "getUserInfo";
    public static final String GET_APP_INFO = "getAppInfo";
    public static final String GET_PUSH_PERMISSION = "getPushPermissions";
    public static final String GET_DEVICE_BAR_HEIGHT = "deviceBarHeight";


    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {


        // Returning true after dispatch tells Cordova the action was taken; completing the
        // callback is left to the handler.
        if (action.equals(GET_APP_INFO)) {
            processGetAppInfoAction(callbackContext);
            return true;
        } else if (action.equals(GET_USER_INFO)) {
            processGetUserInfoAction(callbackContext);
            return true;
        } else if (action.equals(GET_PUSH_PERMISSION)) {
            processGetPushPermission(callbackContext);
            return true;
        } else if (action.equals(GET_DEVICE_BAR_HEIGHT)) {
            processGetDeviceBarHeightAction(callbackContext);
            return true;
        } else {
            // Throwing instead of returning false means an unrecognised name escapes execute as an
            // exception rather than producing Cordova's invalid-action reply.
            throw new IllegalStateException("unknow action, action = " + action);
        }
    }


    /**
     * Only a logged-in user gets a payload; otherwise the JavaScript side receives the error
     * string "user not login".
     */
    private void processGetUserInfoAction(CallbackContext callbackContext) throws JSONException {
        if (ApiManager.INSTANCE.isLogin()) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", ApiManager.INSTANCE.getUid());
            jsonObject.put("nickname", ApiManager.INSTANCE.getUserInfo().getNickname());
            jsonObject.put("headImg", ApiManager.INSTANCE.getUserInfo().getPortrait());
            jsonObject.put("expiresIn", ApiManager.INSTANCE.getTokenInfo().getExpiresIn());
            jsonObject.put("token", ApiManager.INSTANCE.getTokenInfo().getToken());
            jsonObject.put("refreshToken", ApiManager.INSTANCE.getTokenInfo().getToken());
            callbackContext.success(jsonObject);
        } else {
            callbackContext.error("user not login");
        }
    }

    /**
     * Version and deviceType are fixed strings rather than values read from the package; only
     * deviceId is looked up at call time.
     */
    private void processGetAppInfoAction(CallbackContext callbackContext) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version", "1.1.2.1");
        jsonObject.put("deviceId", DeviceUtils.getDeviceId());
        jsonObject.put("deviceType", "2");
        callbackContext.success(jsonObject);
    }

    /**
     * Reports the status bar height twice: stateBarH is converted from pixels to dp, and
     * stateBarHAndroid is the raw pixel value. navBarH is a constant 44.
     */
    private void processGetDeviceBarHeightAction(CallbackContext callbackContext) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("stateBarH", DensityUtils.px2dp(StatusBarUtils.getStatusBarHeight(App.Companion.getInstance().getApplicationContext())));
        jsonObject.put("navBarH", 44);
        jsonObject.put("stateBarHAndroid", StatusBarUtils.getStatusBarHeight(App.Companion.getInstance().getApplicationContext()));
        callbackContext.success(jsonObject);
    }


    private void processGetPushPermission(CallbackContext callbackContext) {
    }
}
