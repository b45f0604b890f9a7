/*
 * Loads the honor lists through loadAllHonorList on the session's userApi, suspending on await()
 * until the BaseResponse arrives.
 */
package com.message.presentation.model.apistore

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LHonorList

internal class HonorListRequest {
    suspend operator fun invoke(): BaseResponse<LHonorList> {
        val service = ApiManager.session
                .apis
                .userApi
        return service.loadAllHonorList().await()
    }
}
