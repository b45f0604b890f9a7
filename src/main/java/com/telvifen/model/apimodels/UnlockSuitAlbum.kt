/*
 * Unlocks a suit album by posting the suit id as a JSON body to the store API and awaiting the
 * untyped response.
 */
package com.telvifen.model.apimodels

import com.message.presentation.utils.JsonUtil
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LUnlockSuitAlbumRequest
import okhttp3.MediaType
import okhttp3.RequestBody

suspend fun unLockSuitAlbum(suitId: String): BaseResponse<Any>{
    return with(ApiManager.UserSession){
        // The request object is turned into JSON and sent under a JSON content type with UTF-8
        // charset.
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            JsonUtil.toJson(LUnlockSuitAlbumRequest(suitId))
        )
        getApiService().storeApi().unlockSuitAlbum(body).await()
    }
}
