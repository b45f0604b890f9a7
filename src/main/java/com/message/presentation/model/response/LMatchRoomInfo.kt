package com.message.presentation.model.response

/**
 * The study room a match found.
 */
class LMatchRoomInfo(
    var roomId: String? = null,
    var chatRoomId: String? = null,
    var theme: LChatThemeBg? = null
)
