package com.telvifen.features.chatroom.util

import com.telvifen.features.chatroom.nav.ChatMusicParser
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.LChatRoomInfo
import com.message.presentation.model.response.LinkMic

object LchatContainerUtil {
    /** The current user's seat among the room's guests, null when not on the mic. */
    fun findMyLinkMic(chatRoomInfo: LChatRoomInfo): LinkMic? =
        ChatMusicParser.ChatRoomCheck.findLinkMic(ApiManager.getUid(), chatRoomInfo)
}
