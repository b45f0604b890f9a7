/*
 * Failure handler for the chat-group-id detail request. It discards the code and message and
 * reports false with null.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.LGroupChatDetail

internal class GroupChatApiStoreLoadGroupDetailByChatGroupId3(private val callBack: (Boolean, LGroupChatDetail?) -> Unit) : (Int, String) -> Unit {

    override fun invoke(i: Int, s: String) {
        callBack(false, null)
    }
}
