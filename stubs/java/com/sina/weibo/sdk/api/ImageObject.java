// Stand-in for the old Weibo SDK 4.x image part of a share (com.sina.weibo.sdk.api.ImageObject).
package com.sina.weibo.sdk.api;

public class ImageObject {
    public byte[] imageData;
}
