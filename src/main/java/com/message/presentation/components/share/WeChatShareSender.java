/*
 * Sends web page, video, image or mini program messages through the WeChat SDK and turns WeChat
 * responses into ShareResult notifications. The constructor creates the API, subscribes to the
 * BaseResp event with the activity as lifecycle owner, and fixes the scene from params.platform.
 * Each share method fills a WXMediaMessage from params and passes it to sendWxRequest, which adds
 * a transaction and the scene; a rejected send shows a toast, posts a report and finishes the
 * activity. onShareDone detaches the API.
 */
package com.message.presentation.components.share;

import android.app.Activity;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.message.presentation.components.ApiManager;
import com.message.presentation.view.toast.ToastUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShareSender extends ShareHandler implements ShareContentSender {
    /** 微信API */
    private IWXAPI wxApi;
    /** 分享场景（分享到朋友或朋友圈） */
    private int scene;

    public WeChatShareSender(Activity activity, ShareParams request) {
        super(activity,request);
        wxApi = WXAPIFactory.createWXAPI(activity,"YOUR_WECHAT_APP_ID");
       // The cast requires the activity to implement LifecycleOwner; otherwise construction throws
       // ClassCastException.
       ApiManager.UserSession.getInstance().getEvent("BaseResp").observe((LifecycleOwner) activity, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                // Ignores events that are not a BaseResp.
                if(!(o instanceof BaseResp)) return;
                BaseResp resp = (BaseResp) o;
                if (resp != null) {
                    ShareResult result = null;
                    // Only OK, user cancel and auth denied map to result codes; any other errCode
                    // leaves result null, and that null is still passed to notifyResult.
                    switch (resp.errCode) {
                        case BaseResp.ErrCode.ERR_OK:
                            result = createResult(ShareResult.CODE_SUCCESS);
                            break;
                        case BaseResp.ErrCode.ERR_USER_CANCEL:
                            result = createResult(ShareResult.CODE_CANCEL);
                            break;
                        case BaseResp.ErrCode.ERR_AUTH_DENIED:
                            result = createResult(ShareResult.CODE_FAILURE);
                            break;
                    }
                    notifyResult(result);
                }
            }
        });
        // moment posts to the timeline; wechat and wechat_min both go to a chat session.
        scene = "moment".equals(params.platform)
                ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
    }

    @Override
    public void onShareDone() {
        wxApi.detach();
    }

    @Override
    public void shareWebpage() {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = params.fallbackUrl;//点击图文分享对应的web地址

        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = params.title;
        msg.description = params.summary;
        // thumbData is set by buildParams only when no image URL was given.
        msg.thumbData = params.thumbData;

        sendWxRequest(msg, "webpage");
    }

    @Override
    public void shareVideo() {
        WXVideoObject video = new WXVideoObject();  //创建一个视频数据的对象
        video.videoUrl = params.targetUrl;//视频地址

        WXMediaMessage msg = new WXMediaMessage(video);
        msg.title = params.title;
        msg.description = params.summary;
        msg.thumbData = params.thumbData;
        sendWxRequest(msg, "video");
    }


    @Override
    public void shareImage() {
        WXImageObject image = new WXImageObject();
        // The image is sent as bytes from thumbData; imageUrl is not read here.
        image.imageData = params.thumbData;

        WXMediaMessage msg = new WXMediaMessage(image);
        msg.mediaObject = image;

        sendWxRequest(msg, "img");
    }

    @Override
    protected void shareWechatMin() {
        WXMiniProgramObject program = new WXMiniProgramObject();  //创建一个小程序数据的对象
        // tag is the fallback web page and remark the mini program path, as set by
        // showShareDialogWithExtras.
        program.webpageUrl=params.tag;
        program.miniprogramType=0;
        program.userName="YOUR_MINI_PROGRAM_ID";// 此处填入小程序的原始id
        program.path =params.remark;//小程序页面的路径

        WXMediaMessage msg = new WXMediaMessage(program);
        msg.title = params.title;
        msg.description = params.summary;
        msg.thumbData = params.thumbData;
        sendWxRequest(msg, "miniProgram");
    }



    /**
     * false from sendReq means WeChat did not accept the request, so the user gets a toast, a
     * report with subTitle and imageUrl goes to the crash service, and the activity finishes. A
     * true return says nothing about the outcome, which arrives later through the BaseResp
     * observer.
     */
    private void sendWxRequest(WXMediaMessage msg,String transaction){
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = createTransaction(transaction);
        req.message = msg;
        req.scene = scene;
        boolean result = wxApi.sendReq(req);
        if (!result) {
            ToastUtils.makeText("分享失败", 2).show();
            final String messageContent = "cid=%s, WxShare 图片分享失败，封面图过大 url=%s";
            String message = String.format(messageContent, params.subTitle, params.imageUrl);
            CrashReport.postCatchedException(new Throwable(message));
            activity.finish();
        }
    }

    /**
     * Type prefix plus current milliseconds, such as webpage followed by the time; a null type
     * gives the milliseconds alone.
     */
    private String createTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
