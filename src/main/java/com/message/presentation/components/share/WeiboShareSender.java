/*
 * Posts shares through the Weibo SDK's WbShareHandler and reports outcomes as ShareResult. The
 * constructor creates and registers the handler; handleResult passes the result Intent to
 * doResultIntent, which reaches onWbShareSuccess, onWbShareCancel or onWbShareFail, each mapped to
 * a result code. Video and web page shares both send the thumbnail image plus a text line with the
 * link, while image shares send the image alone.
 */
package com.message.presentation.components.share;

import android.app.Activity;
import android.content.Intent;

import com.message.presentation.util.StringUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WeiboShareSender extends ShareHandler implements ShareContentSender, WbShareCallback {

    private WbShareHandler shareHandler;

    public WeiboShareSender(Activity activity, ShareParams request) {
        super(activity,request);
        shareHandler = new WbShareHandler(activity);
        shareHandler.registerApp();

    }

    public void handleResult(Intent intent) {
        shareHandler.doResultIntent(intent, this);
    }

    @Override
    public void onWbShareSuccess() {
        notifyResult(ShareResult.CODE_SUCCESS);
    }

    @Override
    public void onWbShareCancel() {
        notifyResult(ShareResult.CODE_CANCEL);
    }

    @Override
    public void onWbShareFail() {
        notifyResult(ShareResult.CODE_FAILURE);
    }

    /**
     * Wraps a bare code into a ShareResult for the inherited notifyResult.
     */
    private void notifyResult(int code) {
        notifyResult(createResult(code));
    }

    @Override
    public void shareVideo() {
        shareMultiMessage(activity, buildImageObject(params), buildTextObject(params));
    }


    @Override
    public void shareWebpage() {
        shareMultiMessage(activity, buildImageObject(params), buildTextObject(params));
    }


    @Override
    public void shareImage() {
        WeiboMultiMessage multiMessage = new WeiboMultiMessage();
        multiMessage.imageObject = buildImageObject(params);
        sendMessage(multiMessage);
    }

    private void shareMultiMessage(Activity activity, ImageObject imageObject,TextObject textObject) {
        WeiboMultiMessage multiMessage = new WeiboMultiMessage();
        multiMessage.imageObject = imageObject;
        multiMessage.textObject = textObject;
        sendMessage(multiMessage);
    }

    private void sendMessage(WeiboMultiMessage multiMessage){
        shareHandler.shareMessage(multiMessage, true);
    }

    /**
     * Only thumbData is used, so params built from an image URL alone give an image object with no
     * bytes.
     */
    private ImageObject buildImageObject(ShareParams params) {
        final ImageObject imageObject = new ImageObject();
        imageObject.imageData=params.thumbData;
        return imageObject;
    }


    private TextObject buildTextObject(ShareParams params){
        TextObject textObject = new TextObject();
        // Text is content, summary, then the link; fallbackUrl wins, and targetUrl is used only
        // when it is empty. Because buildParams copies desc into both content and summary, the
        // description appears twice.
        textObject.text = String.format("%s %s 快进来看看！戳这里>> %s", params.content,params.summary,StringUtils.isEmpty(params.fallbackUrl)?params.targetUrl:params.fallbackUrl);
        return textObject;
    }

}
