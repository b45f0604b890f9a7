/*
 * Contract for posting video, image or web page content to one sharing platform.
 */
package com.message.presentation.components.share;

/**
 * 不同分享类型，实现此接口
 */
public interface ShareContentSender {

    void shareVideo();

    void shareImage();

    void shareWebpage();

}
