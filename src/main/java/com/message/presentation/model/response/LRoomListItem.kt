package com.message.presentation.model.response

/**
 * An entry of the room list: the room and the kind of entry it is (the list copies it onto the
 * room's type).
 */
class LRoomListItem(var type: Int = 0, var data: LChatRoomInfo? = null)
