/*
 * Defines string constants for live-room chat messages: key names (scope, targetId, motionId,
 * userInfo, virtualName, content), the two values for the scope key, and the codes that tell
 * message kinds apart, from microphone-link requests and lottery events to motion, music and
 * announcement notices. Codes and scope values are strings rather than numbers, so a received
 * value only matches by exact string equality: "10001" matches CODE_AGREE_MICRO_ANCHOR, but
 * "010001" matches nothing.
 */
package com.telvifen.features.chat

/**
 * Like ChatApiStatusCode, it is open and stateless. Every member is a const val, which Kotlin
 * inlines at each use site, so changing a value means recompiling the code that reads it.
 */
open class EaseMessageCode {
    /**
     * Most codes run from "10001" to "10026" and cover room, microphone, lottery and media events.
     * "20001", the announcement update, is the only code starting with 2. WHOLE_SCOPE "0" and
     * SINGLE_SCOPE "1" are the values meant for the SCOPE key.
     */
    companion object {
        /**
         * whole scope
         */
        const val WHOLE_SCOPE = "0"

        /**
         * single scope
         */
        const val SINGLE_SCOPE = "1"

        /**
         * 消息作用范围
         */
        const val SCOPE = "scope"

        /**
         * 找寻相关的用户id
         */
        const val TARGET_ID = "targetId"

        /**
         * 动作id
         */
        const val MOTION_ID = "motionId"

        /**
         * 用户信息
         */
        const val USER_INFO = "userInfo"

        /**
         * 虚拟形象名称
         */
        const val VIRTUAL_NAME = "virtualName"

        /**
         * 消息体
         */
        const val CONTENT = "content"

        /**
         * 观众同意上麦主播请求
         */
        const val CODE_AGREE_MICRO_ANCHOR = "10001"

        /**
         * 主播同意上麦观众请求
         */
        const val CODE_AGREE_MICRO_AUDIENCE = "10002"

        /**
         * 观众申请上麦
         */
        const val CODE_APPLY_MICRO_AUDIENCE = "10003"

        /**
         * 中断 麦序链接，麦序观众退出麦序
         */
        const val CODE_BREAK_MICRO_AUDIENCE = "10004"

        /**
         * 取消申请上麦
         */
        const val CODE_CANCLE_APPLY_MICRO_AUDIENCE = "10005"

        /**
         * 关闭观众麦序
         */
        const val CODE_CLOSE_MICRO_USER = "10006"

        /**
         * 主播解散房间
         */
        const val CODE_DISMISS_ROOM_ANCHOR = "10007"

        /**
         * 观众进入房间
         */
        const val CODE_ENTER_ROOM_AUDIENCE = "10008"

        /**
         * 观众退出房间
         */
        const val CODE_EXIT_ROOM_AUDIENCE = "10009"

        /**
         * 主播邀请观众上麦
         */
        const val CODE_INVITE_MICRO_ANCHOR = "100010"

        /**
         * 观众正在参与抽奖
         */
        const val CODE_JOIN_LOTTERY = "10011"

        /**
         * 成功加入麦序主播通知
         */
        const val CODE_JOIN_MICRO_SUCCESS_ANCHOR = "10012"

        /**
         * 发起了抽奖
         */
        const val CODE_LAUNCH_LOTTERY = "10013"

        /**
         * 开始计时
         */
        const val CODE_NOTIFY_KEEP_TIME = "10014"

        /**
         * 公布中奖者
         */
        const val CODE_NOTIFY_LOTTERY_WINNER = "10015"

        /**
         * 主播开启推流状态通知观众播放音频流
         */
        const val CODE_NOTIFY_PLAY_MUSIC_ANCHOR = "10016"

        /**
         * 观众同意邀请成功打开麦序
         */
        const val CODE_OPEN_MICRO_USER = "10017"

        /**
         * 通知观众有动作播放请求
         */
        const val CODE_PLAY_MOTION_ANCHOR = "10018"

        /**
         * 通知观众播放音频请求
         */
        const val CODE_PLAY_MUSIC_ANCHOR = "10019"

        /**
         * 点赞
         */
        const val CODE_PRAISE_USER = "10020"

        /**
         * 主播推了音频流
         */
        const val CODE_PUSH_AUDIO_STREAM_SUCC = "10021"

        /**
         * 主播拒绝了观众上麦的请求
         */
        const val CODE_REJECT_MICRO_ANCHOR = "10022"

        /**
         * 观众拒绝了主播邀请上麦的请求
         */
        const val CODE_REJECT_MICRO_AUDIENCE = "10023"

        /**
         * 观众被移除
         */
        const val CODE_REMOVE_AUDIENCE = "10024"

        /**
         * 移除麦序成员
         */
        const val CODE_REMOVE_MICRO_ANCHOR = "10025"

        /**
         * 通知观众停止播放音频请求
         */
        const val CODE_STOP_MUSIC_ANCHOR = "10026"

        /**
         * 更新公告
         */
        const val CODE_UPDATE_ANNOUNCE = "20001"
    }
}
