package com.message.presentation.model.response

/**
 * The body of an invitation to a room sent as a chat message.
 */
class LInviteRoom(
    var bgUrl: String? = null,
    var portrait: String? = null,
    var title: String? = null,
    var roomId: String? = null,
    var userName: String? = null,
    var liveType: String? = null,
    var id: String = "",
    var roomType: Int = 0
)
