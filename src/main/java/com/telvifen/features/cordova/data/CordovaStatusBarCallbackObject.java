/*
 * Carries a single callback string as a public field, with no logic.
 */
package com.telvifen.features.cordova.data;

/**
 * 导航栏回调对象
 */
public class CordovaStatusBarCallbackObject {


    public String callback;

}
