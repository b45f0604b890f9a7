// Stand-in for the old Weibo SDK 4.x text part of a share (com.sina.weibo.sdk.api.TextObject).
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
