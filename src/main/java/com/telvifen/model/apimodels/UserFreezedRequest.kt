/*
 * Makes one suspending API call that asks whether the given user is frozen and returns the typed
 * response unchanged.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LFreezedResult

class UserFreezedRequest(val userId:String){
    suspend fun invoke():BaseResponse<LFreezedResult>{
        return ApiManager.getRetrofit().apiService.userIsFreezed(userId).await()
    }
}
