/*
 * Failure handler for group detail. It ignores the code and message and reports false with null to
 * the callback.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.LGroupChatDetail

internal class GroupChatApiStoreLoadGroupChatDetail3(private val callBack: (Boolean, LGroupChatDetail?) -> Unit) : (Int, String) -> Unit {

    override fun invoke(i: Int, s: String) {
        callBack(false, null)
    }
}
