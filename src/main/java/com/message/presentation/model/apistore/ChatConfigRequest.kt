/*
 * Fetches the chat configuration through getChatConfig on the session's configApi, suspending on
 * await() until its BaseResponse is available.
 */
package com.message.presentation.model.apistore

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LChatConfig

internal class ChatConfigRequest {
    suspend operator fun invoke(): BaseResponse<LChatConfig> {
        // The service is looked up on each call, so it follows whatever session ApiManager holds
        // at that moment.
        val service = ApiManager.session
            .apis
            .configApi
        return service.getChatConfig().await()
    }
}
