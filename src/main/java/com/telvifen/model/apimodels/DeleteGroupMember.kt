/*
 * Asks the group chat API to remove member uid from groupId, suspending until await() yields the
 * response.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse

suspend fun deleteGroupMember(groupId: Int, uid: String): BaseResponse<Any> =
    ApiManager.getInstance().groupChatApi().deleteMember(groupId, uid).await()
