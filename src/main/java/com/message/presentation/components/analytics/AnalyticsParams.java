/*
 * Defines the parameter-key strings for an analytics event's key/value map, as compile-time String
 * constants that are inlined into classes using them. Values follow no single naming style: some
 * are camel case (itemId, isGroup), some all lowercase (feedid, withhashtag) and some snake case
 * (host_usr_id, room_id). A key must therefore be written exactly as its value, never as its field
 * name.
 */
package com.message.presentation.components.analytics;

public class AnalyticsParams {

    public static final String itemId = "itemId";
    public static final String tagId = "tagId";
    public static final String platform = "platform";
    public static final String index = "index";
    public static final String withCoupon = "withCoupon";
    public static final String count = "count";
    public static final String shape = "shape";
    public static final String isGroup = "isGroup";
    public static final String feedId = "feedid";
    public static final String isReply = "isreply";
    public static final String type    = "type";
    public static final String withHashtag = "withhashtag";
    public static final String hashtagId = "hashtagid";
    public static final String launchMethod = "launch_method";
    public static final String from = "from";
    public static final String isNew = "isNew";

    public static final String to = "to";
    public static final String hostUserId = "host_usr_id";
    public static final String roomType = "room_type";
    public static final String backgroundType = "background_type";
    public static final String visibleType = "visible_type";
    public static final String roomId    = "room_id";
    public static final String duration = "duration";
    public static final String position = "position";
    public static final String motionId  = "motion_id";
    public static final String channel = "channel";
    public static final String faceId = "faceId";
    public static final String hairId = "hairId";
    public static final String eyeId = "eyeId";
    public static final String clothId = "clothId";
    public static final String reason = "reason";
    /**
     * userType maps to "usr_type" while userTypeFlag below maps to "user_type". They are different
     * keys, so a value sent under one is not found under the other.
     */
    public static final String userType  = "usr_type";
    public static final String pushChannel = "push_channel";
    public static final String appStatus = "app_status";
    public static final String isAno = "isAno";
    public static final String userTypeFlag = "user_type";
    public static final String isEmpty = "is_empty";
    public static final String isFollow = "is_follow";
    public static final String fromFollow = "from_follow";

}
