/*
 * Carries the target page and the ids it needs (room, chat room, friend, code, post, web
 * parameter) through a Parcel from one activity to the next. The two factories fix targetPager and
 * whether the bean came from a push; the other fields are set afterwards through setters.
 * writeToParcel and the Parcel constructor must read and write the fields in the same order.
 */
package com.telvifen.model.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A page to open, from a push message or a scheme link, handed between activities as the
 * "ext_schema_bean" extra and carried out by SchemeComponent.doSchemeAction.
 */
public class SchemeBean implements Parcelable {

    private String targetPager;
    private boolean belongPush;
    private String roomId;
    private String chatRoomId;
    private String friendUid;
    private String code;
    private String postId;
    private String webExtraParam;

    public static SchemeBean ofPushBean(String targetPager) {
        SchemeBean bean = new SchemeBean();
        bean.targetPager = targetPager;
        // targetPager and belongPush have no setters, so only these factories set them.
        bean.belongPush = true;
        return bean;
    }

    public static SchemeBean ofSchemaBean(String targetPager) {
        SchemeBean bean = new SchemeBean();
        bean.targetPager = targetPager;
        return bean;
    }

    public SchemeBean() {
    }

    protected SchemeBean(Parcel in) {
        targetPager = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false; these reads must follow the
        // exact order of writeToParcel.
        belongPush = in.readByte() != 0;
        roomId = in.readString();
        chatRoomId = in.readString();
        friendUid = in.readString();
        code = in.readString();
        postId = in.readString();
        webExtraParam = in.readString();
    }

    /**
     * Adding a field means writing it here and reading it in the Parcel constructor at the same
     * position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(targetPager);
        dest.writeByte((byte) (belongPush ? 1 : 0));
        dest.writeString(roomId);
        dest.writeString(chatRoomId);
        dest.writeString(friendUid);
        dest.writeString(code);
        dest.writeString(postId);
        dest.writeString(webExtraParam);
    }

    @Override
    public int describeContents() {
        // 0 because the bean holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild SchemeBean objects and arrays from a Parcel.
     */
    public static final Creator<SchemeBean> CREATOR = new Creator<SchemeBean>() {
        @Override
        public SchemeBean createFromParcel(Parcel in) {
            return new SchemeBean(in);
        }

        @Override
        public SchemeBean[] newArray(int size) {
            return new SchemeBean[size];
        }
    };

    public String getTargetPager() {
        return targetPager;
    }

    public boolean isBelongPush() {
        return belongPush;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getChatRoomId() {
        return chatRoomId;
    }

    public void setChatRoomId(String chatRoomId) {
        this.chatRoomId = chatRoomId;
    }

    public String getFriendUid() {
        return friendUid;
    }

    public void setFriendUid(String friendUid) {
        this.friendUid = friendUid;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getWebExtraParam() {
        return webExtraParam;
    }

    public void setWebExtraParam(String webExtraParam) {
        this.webExtraParam = webExtraParam;
    }
}
