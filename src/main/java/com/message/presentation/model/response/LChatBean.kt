package com.message.presentation.model.response

/**
 * A line of a room's chat. messageType: 0 text, 2 music tip, 4 share notice, 5 announcement,
 * 6 picture (content is its url or path). The highlight ranges mark the names in a notice, uid2
 * being the second user named.
 */
class LChatBean(
    var uid: String? = null,
    var userName: String? = null,
    var userportrait: String? = null,
    var content: String? = null,
    var messageType: Int = 0
) {
    var isVirtualName: Boolean = false
    var virtualName: String? = null
    var uid2: String? = null
    var highLightStart: Int = 0
    var highLightEnd: Int = 0
    var highLightStart2: Int = 0
    var highLightEnd2: Int = 0

    constructor(user: LUserBean, content: String?, messageType: Int = 0) :
            this(user.uid, user.userName, user.portrait, content, messageType)

    constructor(uid: String, messageType: Int) : this(uid, null, null, null, messageType)
}
