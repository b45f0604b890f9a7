/*
 * Calls the group chat API's levelGroup for groupId and suspends until await() returns the
 * response.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse

suspend fun levelGroup(groupId: Int): BaseResponse<Any> =
    ApiManager.getInstance().groupChatApi().levelGroup(groupId).await()
