package com.telvifen.features.chatroom.bean

/**
 * A user's keep-time clock in a room, sent to the others as JSON: keepTime is 0 when the clock
 * starts, and the seconds kept when it stops.
 */
class KeepTimeBean(var uid: String? = null, var userName: String? = null, var keepTime: Long = 0)
