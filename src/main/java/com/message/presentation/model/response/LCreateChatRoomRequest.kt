package com.message.presentation.model.response

/**
 * isPublic is 0 for a private room.
 */
class LCreateChatRoomRequest(
    var title: String? = null,
    var liveType: Int = 0,
    var isPublic: Int = 1,
    var themeUrl: String? = null,
    var themeName: String? = null,
    var tags: List<*>? = null
)
