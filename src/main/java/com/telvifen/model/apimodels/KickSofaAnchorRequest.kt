/*
 * Asks the chat room API to kick a sofa anchor from a room.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.AnchorPost
import com.message.presentation.util.GsonUtil
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * The body is the user id wrapped in AnchorPost and serialized by GsonUtil as UTF-8 JSON. The room
 * id is passed as a separate argument, and the API call's result is returned unchanged.
 */
fun kickSofaAnchorRequest(uid: String, roomId: String) = ApiManager.userSession.apiService()
    .chatRoomApi()
    .kickSofaAnchor(
        RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            GsonUtil.toJson(AnchorPost(uid))
        ), roomId
    )
