/*
 * Parcelable holder for a typed item with title, subtitle, content and an x/y offset, so it can
 * pass between Android components in a Bundle or Intent.
 */
package com.message.presentation.features.preview;

import android.os.Parcel;
import android.os.Parcelable;

public class AnswerToolModel implements Parcelable {
    /**
     * Defaults to 0 when built with the no-argument constructor.
     */
    public int type = 0;
    public String title;
    public String subtitle;
    public String content;
    public float offsetX;
    public float offsetY;


    public static final Parcelable.Creator<AnswerToolModel> CREATOR = new Parcelable.Creator<AnswerToolModel>() {
        @Override
        public AnswerToolModel createFromParcel(Parcel source) {
            return new AnswerToolModel(source);
        }

        @Override
        public AnswerToolModel[] newArray(int size) {
            return new AnswerToolModel[size];
        }
    };

    /**
     * Reads in the exact order writeToParcel writes: three strings, one int, two floats. Changing
     * the order on one side only would shift values into the wrong fields.
     */
    protected AnswerToolModel(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        content = in.readString();
        type = in.readInt();
        offsetX = in.readFloat();
        offsetY = in.readFloat();
    }

    public AnswerToolModel() {

    }

    /**
     * Flags are ignored; every field is written every time.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(content);
        dest.writeInt(type);
        dest.writeFloat(offsetX);
        dest.writeFloat(offsetY);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
