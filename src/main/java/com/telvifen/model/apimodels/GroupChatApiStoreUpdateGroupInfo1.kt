/*
 * Sends the updateGroupInfo request for groupId through the session's group chat API and suspends
 * until its response arrives.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.util.StringUtil

internal class GroupChatApiStoreUpdateGroupInfo1(
    private val groupId: Int,
    private val name: String,
    private val intro: String,
    private val icon: String
) {
    suspend operator fun invoke(): BaseResponse<Any> {

        // name, intro and icon go as one string body built from alternating keys and values.
        return ApiManager.UserSession.instance().groupChatApi().updateGroupInfo(
            groupId, StringUtil.buildStringBody("name", name, "intro", intro, "icon", icon)
        ).await()
    }


}
