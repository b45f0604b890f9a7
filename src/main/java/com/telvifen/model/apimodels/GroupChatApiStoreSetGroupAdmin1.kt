/*
 * Sends the setGroupAdmin request for groupId through the session's group chat API and suspends
 * until its response arrives.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.util.StringUtil

internal class GroupChatApiStoreSetGroupAdmin1(
    private val groupId: Int,
    private val uid: String
) {
    suspend operator fun invoke(): BaseResponse<Any> {

        // uid is sent as a body field under the key "uid".
        return ApiManager.UserSession.instance().groupChatApi().setGroupAdmin(
            groupId, StringUtil.buildStringBody("uid", uid)
        ).await()
    }


}
