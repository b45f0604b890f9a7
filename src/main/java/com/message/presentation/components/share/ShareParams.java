/*
 * Parcelable bundle of everything one share needs, passed to ShareActivity as an intent extra and
 * read by the handlers. Platform and share type are plain strings compared against the constants
 * declared here. ShareHandler fills in thumbData before dispatch. writeToParcel and the Parcel
 * constructor must keep the same field order, because the reads are positional.
 */
package com.message.presentation.components.share;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareParams implements Parcelable {

    /**
     * Platform values; code elsewhere compares some with equals and some with contains, so
     * wechat_min also matches wechat.
     */
    public static final String QQ = "qq";
    public static final String QZONE = "qzone";
    public static final String SINA = "sina";
    public static final String WECHAT = "wechat";
    public static final String MOMENT = "moment";
    public static final String WECHAT_MIN = "wechat_min";


    /**
     * Share type values that decide which handler method runs.
     */
    public static final String IMAGE_TEXT = "image_text";
    public static final String IMAGE = "image";
    public static final String WEB_PAGE = "web_page";


    public String tag;

    /**
     * sharetype
     * see {@link ShareParams#IMAGE_TEXT}
     */
    public String shareType;

    /**
     * platform
     * see {@link ShareParams#QQ}
     */
    public String platform;

    public String title;
    public String subTitle;
    public String desc;
    public String summary;
    public String targetUrl;
    public String fallbackUrl;
    public String imageUrl;

    public String content;

    // 额外的参数
    public String extra;

    public String remark; //备注


    /**
     * Compressed JPEG thumbnail that ShareHandler sets before calling a platform method.
     */
    public byte[] thumbData;


    @Override
    public int describeContents() {
        return 0;
    }

    public ShareParams() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.summary);
        // writeByteArray accepts null, and createByteArray reads it back as null.
        dest.writeByteArray(this.thumbData);
        dest.writeString(this.imageUrl);
        dest.writeString(this.targetUrl);
        dest.writeString(this.shareType);
        dest.writeString(this.content);
        dest.writeString(this.title);
        dest.writeString(this.extra);
        dest.writeString(this.platform);
        dest.writeString(this.fallbackUrl);
        dest.writeString(this.remark);
        dest.writeString(this.subTitle);
        dest.writeString(this.desc);
        dest.writeString(this.tag);
    }

    /**
     * Must read fields in exactly the order writeToParcel wrote them; any mismatch shifts every
     * later string.
     */
    protected ShareParams(Parcel in) {

        this.summary = in.readString();
        this.thumbData = in.createByteArray();
        this.imageUrl = in.readString();
        this.targetUrl = in.readString();
        this.shareType = in.readString();
        this.content = in.readString();
        this.title = in.readString();
        this.extra = in.readString();
        this.platform = in.readString();
        this.fallbackUrl = in.readString();
        this.remark = in.readString();
        this.subTitle = in.readString();
        this.desc = in.readString();
        this.tag = in.readString();
    }

    public static final Creator<ShareParams> CREATOR = new Creator<ShareParams>() {
        @Override
        public ShareParams createFromParcel(Parcel source) {
            return new ShareParams(source);
        }

        @Override
        public ShareParams[] newArray(int size) {
            return new ShareParams[size];
        }
    };
}
