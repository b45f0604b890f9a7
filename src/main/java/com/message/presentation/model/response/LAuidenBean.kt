package com.message.presentation.model.response

/**
 * A member of a room's audience list. type is where they are (1 audience, 2 asked for the mic,
 * 3 on the mic); interact and selected drive the row's button, isinvited marks an invitation
 * sent, contentType and liveType tell the list and room the row belongs to.
 */
class LAuidenBean(
    var liveType: Int = 0,
    var contentType: Int = 0,
    var type: Int = 0,
    var isinvited: Boolean = false,
    var interact: Boolean = false,
    var selected: Boolean = false,
    var isMine: Boolean = false,
    var isMineHost: Boolean = false,
    var sort: Int = 0,
    var time: Long = 0,
    var user: LUserBean? = null
) {
    var isInteract: Boolean
        get() = interact
        @JvmName("setIsInteract")
        set(value) {
            interact = value
        }

    var isSelected: Boolean
        get() = selected
        @JvmName("setIsSelected")
        set(value) {
            selected = value
        }

    companion object {
        /** A row whose button is locked (selected) when the seats are full. */
        fun create(type: Int, isFull: Boolean, isMineHost: Boolean, user: LUserBean) =
            LAuidenBean(type = type, interact = !isFull, selected = isFull, isMineHost = isMineHost, user = user)

        fun create(type: Int, interact: Boolean, liveType: Int, isMineHost: Boolean, user: LUserBean) =
            LAuidenBean(liveType = liveType, type = type, interact = interact, selected = !interact, isMineHost = isMineHost, user = user)
    }
}
