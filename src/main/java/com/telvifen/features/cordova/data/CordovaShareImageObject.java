/*
 * Holds a share target platform code and an image URL as public fields.
 */
package com.telvifen.features.cordova.data;

/**
 * h5分享图片
 */

public class CordovaShareImageObject {

    public int platform;
    public String url;


}
