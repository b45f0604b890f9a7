package com.hyphenate.easeui.apimodel

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation

/**
 * The signed-in account's IM conversations, as the message centre lists them.
 */
class EaseMessageApiStore private constructor() {

    /**
     * The one-to-one and group conversations that hold messages, the latest first; chat rooms
     * are the rooms' own.
     */
    fun loadConversations(): List<EMConversation> =
        EMClient.getInstance().chatManager().allConversations.values
            .filter { it.type != EMConversation.EMConversationType.ChatRoom && it.lastMessage != null }
            .sortedByDescending { it.lastMessage!!.msgTime }

    /**
     * What happens to the conversation of a group one has left ("level" as in levelGroup).
     */
    fun getLevelConversation(): LevelConversation = LevelConversation

    object LevelConversation {
        /** The conversation and its messages go from the account. */
        fun deleteConversation(conversationId: String) {
            EMClient.getInstance().chatManager().deleteConversation(conversationId, true)
        }
    }

    companion object {
        private val store = EaseMessageApiStore()

        fun create(): EaseMessageApiStore = store
    }
}
