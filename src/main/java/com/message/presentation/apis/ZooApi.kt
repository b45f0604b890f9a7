/*
 * Declares one Retrofit endpoint that fetches the chat configuration as a Deferred of
 * BaseResponse.
 */
package com.message.presentation.apis

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LChatConfig
import kotlinx.coroutines.Deferred
import retrofit2.http.GET

/**
 * The live-room configuration.
 */
interface ZooApi {

    /**
     * Takes no arguments, and awaiting the Deferred yields LChatConfig.
     */
    @GET("/zoo/chat/config")
    fun requestChatConfig(): Deferred<BaseResponse<LChatConfig>>
}
