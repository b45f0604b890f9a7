/*
 * Invites a user to the sofa in a room: the uid is wrapped in AnchorPost, serialized with Gson and
 * posted as a UTF-8 JSON body.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.util.GsonUtil
import com.message.presentation.model.response.AnchorPost
import okhttp3.MediaType
import okhttp3.RequestBody

suspend fun inviteAudienceToSofa(uid: String, roomId: String) = ApiManager.userSession.getApiClient().getService().postInviteAudience(
    body = RequestBody.create(
        MediaType.parse("application/json; charset=utf-8"),
        GsonUtil.toJson(AnchorPost(uid))
    ),
    roomId = roomId
).await()
