/*
 * Parcelable description of an image: the full-size URL with its width and height, plus a
 * thumbnail URL with its own width and height.
 */
package com.message.presentation.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class XImageBean implements Parcelable {
    public int imgWidth;
    public int imgHeight;
    public String imgUrl;
    public int imgWidthThumb;
    public int imgHeightThumb;
    public String imgUrlThumb;

    public static final Parcelable.Creator<XImageBean> CREATOR = new Parcelable.Creator<XImageBean>() {
        @Override
        public XImageBean createFromParcel(Parcel source) {
            return new XImageBean(source);
        }

        @Override
        public XImageBean[] newArray(int size) {
            return new XImageBean[size];
        }
    };

    /**
     * The order must match writeToParcel: url, width, height, thumbnail url, then thumbnail height
     * before thumbnail width. Both sides use that swapped pair, so swapping it on one side only
     * would exchange the thumbnail dimensions.
     */
    protected XImageBean(Parcel in) {
        imgUrl = in.readString();
        imgWidth = in.readInt();
        imgHeight = in.readInt();
        imgUrlThumb = in.readString();
        imgHeightThumb = in.readInt();
        imgWidthThumb = in.readInt();
    }

    /**
     * Sets only the full-size image; thumbnail fields stay null and 0 until assigned.
     */
    public XImageBean(String imgUrl, int imgWidth, int imgHeight) {
        this.imgUrl = imgUrl;
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
    }

    public XImageBean() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imgUrl);
        dest.writeInt(imgWidth);
        dest.writeInt(imgHeight);
        dest.writeString(imgUrlThumb);
        dest.writeInt(imgHeightThumb);
        dest.writeInt(imgWidthThumb);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
