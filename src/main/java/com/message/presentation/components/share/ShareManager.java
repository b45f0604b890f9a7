/*
 * App component that builds ShareParams and starts sharing, either through ShareDialog so the user
 * picks a platform, or directly into ShareActivity for a known platform. onCreate stores the
 * context and registers the Weibo SDK, and createImagePath depends on that stored context.
 * buildParams fills web-page params and uses the launcher icon as JPEG thumbnail bytes when no
 * image URL is given. The callback field starts as a handler that shows a toast on failure and can
 * be replaced through setCallback.
 */
package com.message.presentation.components.share;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.message.presentation.R;
import com.message.presentation.components.AppComponent;
import com.message.presentation.util.BitmapUtils;
import com.message.presentation.util.DeviceUtils;
import com.message.presentation.util.FileUtils;
import com.message.presentation.util.StringUtils;
import com.message.presentation.view.dialog.LoadingDialog;
import com.message.presentation.view.toast.ToastUtils;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;

public class ShareManager extends AppComponent {

    /**
     * Integer platform codes for getPlatformName; code 5 has no case there and falls to the
     * default, which yields an empty string.
     */
    public static final int TYPE_WECHAT = 0;
    public static final int TYPE_MOMENT = 1;
    public static final int TYPE_SINA = 2;
    public static final int TYPE_QQ = 3;
    public static final int TYPE_QZONE = 4;
    public static final int TYPE_WECHAT_MIN = 5;

    Context context;

    private LoadingDialog shareDialog;

    /**
     * Default callback: success does nothing, failure shows a toast.
     */
    ShareCallback callback = new ShareCallback() {
        @Override
        public void onSuccess(String platform) {
        }

        @Override
        public void onFailure() {
            ToastUtils.makeText("分享失败").show();
        }
    };

    @Override
    public void onCreate(Context context) {
        this.context = context;
        initWeiboSdk();
    }

    @Override
    public void onDestroy() {

    }
    private void initWeiboSdk() {
        //初始化sdk
        WbSdk.install(context, new AuthInfo(context, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html", "all"));

    }

    public static ShareManager newInstance() {
        return new ShareManager();
    }

    public void shareImage(Activity activity, String image_url) {
        new ShareDialog(activity, false, createParams("image", image_url)).show();
    }

    /**
     * The callback is stored after the dialog is shown and replaces the shared field, so it
     * affects every later reader of getCallback, not just this share.
     */
    public void shareImageWithCallback(Activity activity,String image_url, ShareCallback callback){
        new ShareDialog(activity, false, createParams("image", image_url)).show();
        setCallback(callback);
    }

    /**
     * Skips the dialog: builds web-page params, checks the app for sina, qq and qzone, then
     * launches ShareActivity directly. A null platform fails at equals inside the check, and an
     * empty one passes the check and then throws.
     */
    public void shareToPlatform(Activity activity, String title, String summary, String url, String platform, String imageUrl) {
        ShareParams shareRequest = buildParams(activity, title, summary, url, imageUrl);
        if(!isPlatformInstalled(activity,platform)) return;
        shareRequest.platform = platform;
        if (StringUtils.isEmpty(shareRequest.platform)) {
            throw new NullPointerException("platform is null");
        }
        ShareActivity.start(activity, ShareActivity.class, shareRequest);
    }

    /**
     * Same package checks as in ShareDialog, but the toast is shown directly on the calling
     * thread.
     */
    private boolean isPlatformInstalled(Activity activity,String platform){
        if(platform.equals("sina")) {
            if (!DeviceUtils.isPackageInstalled(activity,"com.sina.weibo")){
                ToastUtils.makeText("请先安装微博",1).show();
                return false;
            }
        } else if ((platform.equals("qq")||platform.equals("qzone")) ) {
            if (!DeviceUtils.isPackageInstalled(activity,"com.tencent.mobileqq")){
                ToastUtils.makeText("请安装QQ",1).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Image-only params with no title, summary or platform; ShareDialog.onClick sets the platform
     * later.
     */
    private ShareParams createParams(String type, String image_url) {
        ShareParams shareParams = new ShareParams();
        shareParams.shareType = type;
        shareParams.imageUrl = image_url;
        return shareParams;
    }

    public void showShareDialog(final Activity activity, final String title, final String desc, final String url, @Nullable final String imgUrl) {
        ShareParams params = buildParams(activity,title,desc,url,imgUrl);
        new ShareDialog(activity, false, params).show();
    }
    /**
     * Like showShareDialog, but also carries remark and tag, which WeChatShareSender uses as the
     * mini program path and web page URL.
     */
    public void showShareDialogWithExtras(final Activity activity, final String title, final String desc, final String url, @Nullable final String imgUrl,String remark,String tag) {
        ShareParams params = buildParams(activity,title,desc,url,imgUrl);
        params.remark=remark;
        params.tag=tag;
        new ShareDialog(activity, false, params).show();
    }

    /**
     * desc fills both content and summary. A non-empty imgUrl sets only imageUrl and leaves
     * thumbData unset; otherwise the launcher icon becomes JPEG thumbnail bytes and imageUrl stays
     * unset. url goes into fallbackUrl, which the WeChat and Weibo senders use as the link.
     */
    public ShareParams buildParams(final Activity activity, final String title, final String desc, final String url, @Nullable final String imgUrl){
        ShareParams params = new ShareParams();
        params.title = title;
        params.content = desc;
        params.summary = desc;
        if (StringUtils.isNotEmpty(imgUrl)) {
            params.imageUrl = imgUrl;
        } else {
            params.thumbData = BitmapUtils.drawableToJpegBytes(activity.getResources().getDrawable(R.drawable.ic_launcher));
        }
        params.shareType = "web_page";
        params.fallbackUrl = url;
        return params;
    }




    /**
     * The file name is the current time in milliseconds, so two calls in the same millisecond
     * return the same path.
     */
    private String createImagePath() {
        return FileUtils.getCacheDir(context).getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
    }

    public ShareCallback getCallback() {
        return callback;
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the strings that ShareSenderFactory switches on; any unknown code returns an empty
     * string.
     */
    public String getPlatformName(int type) {
        switch (type) {
            case TYPE_WECHAT:
                return "wechat";
            case TYPE_MOMENT:
                return "moment";
            case TYPE_SINA:
                return "sina";
            case TYPE_QQ:
                return "qq";
            case TYPE_QZONE:
                return "qzone";
            default:
                break;
        }
        return "";
    }
}
