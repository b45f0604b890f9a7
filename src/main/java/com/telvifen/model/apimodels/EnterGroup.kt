/*
 * Asks the group chat API to join groupId, suspending until await() returns the untyped response.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse

suspend fun enterGroup(groupId: Int): BaseResponse<Any> =
    ApiManager.getInstance().groupChatApi().joinGroup(groupId).await()
