/*
 * Builds a JSON body that holds only the new head image and posts it as a user-info update,
 * suspending until the server answers.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LUserUpdateInfo
import com.message.presentation.util.GsonUtil
import kotlinx.coroutines.CoroutineScope
import okhttp3.MediaType
import okhttp3.RequestBody

suspend fun CoroutineScope.requestPortraitUpdate(portrait: String): BaseResponse<Any> {
    // The LUserUpdateInfo has only headImg set, and it is sent with a UTF-8 JSON media type.
    val body = RequestBody.create(
        MediaType.parse("application/json; charset=utf-8"),
        GsonUtil.toJson(LUserUpdateInfo(headImg = portrait))
    )
    return ApiManager.userSession.getApiService()
        .userApi()
        .updateUserInfo(body)
        .await()
}
