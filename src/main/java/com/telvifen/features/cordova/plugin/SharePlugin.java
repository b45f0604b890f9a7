/*
 * Declares the action names and share-type codes for a Cordova sharing plugin. Its execute method
 * handles nothing and returns false for every action, so Cordova answers each call as an invalid
 * action.
 */
package com.telvifen.features.cordova.plugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 分享的插件
 */

public class SharePlugin extends CordovaPlugin {

    public static final String SHARE_IMG = "setDataWithImageUrl";
    public static final String SHARE_IMG_NOT_PANEL = "setPlatformDataWithImageUrl";
    public static final String SHARE_URL = "setDataWithCommand";
    public static final String SHARE_URL_NOT_PANEL = "setPlatformDataWithCommand";
    /**
     * This string is the same as StatusbarPlugin.SET_TOP_RIGHT_CALLBACK; which plugin receives the
     * call depends on the service name the JavaScript uses.
     */
    public static final String SHARE_TOP_RIGHT_CALLBACK = "setTopRightCallback";//设置分享的原生按钮事件
    public static final String SHARE_IMG_CLOCK_IN = "clockIn";
    public static final String SHARE_GET_DIAMOND = "shareGetDiamond";


    /**
     * Share type codes: 1 for image sharing and 2 for URL sharing. Nothing in this class reads
     * them.
     */
    public static final int SHARE_TYPE_IMG = 1;
    public static final int SHARE_TYPE_URL = 2;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

}
