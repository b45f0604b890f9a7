/*
 * Holds integer result codes for chat and room API calls as compile-time constants: zero means the
 * request succeeded, and each other code is negative, between -60001 and -60212, so a response
 * code can be checked against these names instead of raw numbers.
 */
package com.telvifen.features.chat

/**
 * Declared open but holds no instance state; the codes are read through the class name, for
 * example ChatApiStatusCode.CODE_ROOM_NOT_EXIST, which is -60014.
 */
open class ChatApiStatusCode {
    companion object {
        /**
         * 用户当前处于连麦状态
         */
        const val CODE_USER_USER_IS_LINKMIC = -60006

        /**
         * 点亮勋章失败
         */
        const val CODE_LIGHT_UP_MEDAL = -60001

        /**
         * 连麦达到上限
         */
        const val CODE_LINKMIC_REACHED_LIMIT = -60002

        /**
         * 距离上一次抽奖时间太近
         */
        const val CODE_LOTTERY_TOO_SOON = -60003

        /**
         * 权限不足
         */
        const val CODE_NO_ROOM_PERMISSION = -60012

        /**
         * 房间不存在
         */
        const val CODE_ROOM_NOT_EXIST = -60014

        /**
         * 请求成功
         */
        const val CODE_REQUEST_SUCCESS = 0

        /**
         * 动态语音已关闭
         */
        const val CODE_MOMENT_CLOSE = -60010

        /**
         * not in room
         */
        const val CODE_NOT_IN_ROOM = -60011

        /**
         * 操作对象不是连麦用户
         */
        const val CODE_USER_IS_NOT_LINKMIC = -60033

        /**
         * 直播已停止
         */
        const val CODE_ROOM_NOT_BROADCAST = -60013

        /**
         * 用户已在房间中
         */
        const val CODE_USER_IN_ROOM = -60019

        /**
         * user not applicant
         */
        const val CODE_USER_NOT_APPLICANT = -60212
    }
}
