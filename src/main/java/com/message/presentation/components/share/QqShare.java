/*
 * Sends a share to QQ friends or to Qzone through the Tencent SDK and reports the outcome through
 * the base class. The inherited flow calls shareVideo, shareImage or shareWebpage, and all three
 * go to shareByPlatform. That method picks QQ or Qzone from params.platform and builds a Bundle
 * according to params.shareType. This same object is the IUiListener for every SDK call, so
 * onComplete, onCancel and onError map to result codes 0, 1 and 2, and each of them releases the
 * SDK's resources.
 */
package com.message.presentation.components.share;

import android.app.Activity;
import android.os.Bundle;

import com.message.presentation.util.StringUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class QqShare extends ShareHandler implements IUiListener {

    /**
     * Created in the constructor, one per share, and released in finishWithCode after a callback.
     */
    private Tencent tencent;


    public QqShare(Activity activity, ShareParams params) {
        super(activity, params);
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", activity);
    }

    @Override
    public void shareVideo() {
        shareByPlatform();
    }

    @Override
    public void shareImage() {
        shareByPlatform();
    }

    @Override
    public void shareWebpage() {
        shareByPlatform();
    }


    /**
     * Exposes this object so the hosting activity can pass SDK activity results back to the same
     * listener.
     */
    public IUiListener getUiListener() {
        return this;
    }

    // QQ好友或qzone
    private void shareByPlatform() {
        // Any platform other than QQ, including unrelated values, goes to Qzone.
        if (ShareParams.QQ.equals(params.platform)) {
            shareToQq();
        } else {
            shareToQzone();
        }
    }

    private void shareToQq() {
        // Only three share types are handled; any other value, null included, makes no SDK call,
        // so no callback follows.
        if (ShareParams.IMAGE_TEXT.equals(params.shareType) || ShareParams.WEB_PAGE.equals(params.shareType)) {
            shareTextToQq();
        } else if (ShareParams.IMAGE.equals(params.shareType)) {
            shareImageToQq();
        }
    }

    // 分享到QQ好友
    private void shareTextToQq() {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", params.title);
        bundle.putString("summary", params.summary);
        bundle.putString("imageUrl", params.imageUrl);
        // For QQ friends the fallback URL wins when present; the Qzone path reverses this and
        // prefers targetUrl.
        if (StringUtils.isNotEmpty(params.fallbackUrl)) {
            bundle.putString("targetUrl", params.fallbackUrl);
        } else {
            bundle.putString("targetUrl", params.targetUrl);
        }
        tencent.shareToQQ(activity, bundle, this);
    }

    private void shareImageToQq() {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 5);
        // Image shares pass imageUrl as a local path, so this branch expects a file rather than a
        // web address.
        bundle.putString("imageLocalUrl", params.imageUrl);
        tencent.shareToQQ(activity, bundle, this);
    }

    private void shareToQzone() {
        if (ShareParams.IMAGE_TEXT.equals(params.shareType) || ShareParams.WEB_PAGE.equals(params.shareType)) {
            shareTextToQzone();
        } else if (ShareParams.IMAGE.equals(params.shareType)) {
            shareImageToQzone();
        }
    }

    private void shareTextToQzone() {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("title", params.title);
        bundle.putString("summary", params.summary);
        // Qzone takes its images as a list, which here holds the single imageUrl.
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(params.imageUrl);
        bundle.putStringArrayList("imageUrl", imageUrls);
        // If both URLs are empty, no targetUrl key is set at all.
        if (StringUtils.isNotEmpty(params.targetUrl)) {
            bundle.putString("targetUrl", params.targetUrl);
        } else if (StringUtils.isNotEmpty(params.fallbackUrl)) {
            bundle.putString("targetUrl", params.fallbackUrl);
        }
        tencent.shareToQzone(activity, bundle, this);
    }

    private void shareImageToQzone() {
        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 5);
        bundle.putString("imageLocalUrl", params.imageUrl);
        bundle.putInt("cflag", 1);
        tencent.shareToQQ(activity, bundle, this);
    }


    @Override
    public void onComplete(Object o) {
        finishWithCode(0);
    }

    @Override
    public void onError(UiError uiError) {
        finishWithCode(2);
    }

    @Override
    public void onCancel() {
        finishWithCode(1);
    }

    /**
     * The result is delivered first and the SDK released afterwards; the null check covers
     * createInstance having returned null.
     */
    private void finishWithCode(int code) {
        notifyResult(createResult(code));
        if (tencent != null) {
            tencent.releaseResource();
        }
    }

}
