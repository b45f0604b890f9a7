package com.message.presentation.apis

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LConcernResult
import kotlinx.coroutines.Deferred
import retrofit2.http.GET

/**
 * The feed of moments.
 */
interface FeedApi {

    /** How many moments the followed users posted since the user last looked. */
    @GET("/feed/concern")
    fun loadConcern(): Deferred<BaseResponse<LConcernResult>>
}
