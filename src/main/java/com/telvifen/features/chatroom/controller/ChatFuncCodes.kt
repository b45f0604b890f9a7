package com.telvifen.features.chatroom.controller

/**
 * The codes the room's function panels send on their funClickSubject.
 */
object ChatFuncCodes {
    const val FUNC_SETTING = 1
    const val FUNC_DISMISS = 2
    const val FUNC_MUSIC = 3
    const val FUNC_ANNOUNCEMENT = 4
    const val FUNC_MEDIA = 5
    const val FUNC_HIDE_NAME = 6
    const val FUNC_LOTTERY = 7
    const val FUNC_AUDIO_ON = 8
    const val FUNC_AUDIO_OFF = 9
    const val FUNC_KEEP_TIME = 10
    const val FUNC_OFF_MIC = 11
    const val FUNC_APPLY_MIC = 12
    const val FUNC_CANCEL_APPLY_MIC = 13

    /** The same codes under the names the host panel uses. */
    object codes {
        const val setting = FUNC_SETTING
        const val dismiss = FUNC_DISMISS
        const val musicPlatform = FUNC_MUSIC
        const val announcement = FUNC_ANNOUNCEMENT
        const val chatMedia = FUNC_MEDIA
        const val hideName = FUNC_HIDE_NAME
        const val lottery = FUNC_LOTTERY
        const val micOn = FUNC_AUDIO_ON
        const val micOff = FUNC_AUDIO_OFF
        const val keepTime = FUNC_KEEP_TIME
    }
}
