package com.message.presentation.model.response

/**
 * The body of an invitation to a city (type 0) or a group in it (type 1), sent as a chat
 * message; portrait is the cover shown.
 */
class LInviteGroup(
    var portrait: String? = null,
    var cityTitle: String? = null,
    var groupTitle: String? = null,
    var cityId: Int = 0,
    var groupId: Int = 0,
    var type: Int = 0
)
