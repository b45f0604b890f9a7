/*
 * Turns chat and feed privacy values into a UTF-8 JSON body serialized by GsonUtil, then either
 * sends it or hands it back.
 */
package com.message.presentation.model.apistore

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.LPrivacySetting
import com.message.presentation.util.GsonUtil
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Sends the settings and awaits the reply; the body is built the same way creat builds it.
 */
suspend fun updatePrivacySettingRequest(chatAllow: Int, chatHonorList: List<Any>, feedAllow: Int, feedHonor: List<Any>) =
    ApiManager.getUserSession().apiStore()
        .updatePrivacySetting(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(LPrivacySetting.create(chatAllow, chatHonorList, feedAllow, feedHonor)))).await()

/**
 * The JSON body of a privacy settings update.
 */
object UpdatePrivacySettingRequest {
    // Only builds the body and leaves sending it to the caller.
    fun creat(chatAllow: Int, chatHonorList: List<Any>, feedAllow: Int, feedHonor: List<Any>): RequestBody =
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(LPrivacySetting.create(chatAllow, chatHonorList, feedAllow, feedHonor)))
}
