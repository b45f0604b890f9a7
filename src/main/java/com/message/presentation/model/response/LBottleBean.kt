package com.message.presentation.model.response

/**
 * A drift bottle: the recorded voice, the line read and the motion played with it, its tip
 * category (tips), when it was thrown, how many listened (viewsCount), whether the user liked it
 * (like 1) and whether it got a reply.
 */
class LBottleBean(
    var id: Int = 0,
    var voiceUrl: String = "",
    var line: String = "",
    var motion: Motion? = null,
    var tips: BottleTipCategory = BottleTipCategory(),
    var like: Int = 0,
    var isMsgReply: Boolean = false,
    var viewsCount: Int = 0,
    var throwTime: String? = null
)
