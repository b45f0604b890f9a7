/*
 * Wraps the invite code in an LAcceptInviteRequest, turns it into a UTF-8 JSON body with GsonUtil,
 * and suspends on the user session's API call until it completes.
 */
package com.message.presentation.model.apistore

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.LAcceptInviteRequest
import com.message.presentation.util.GsonUtil
import okhttp3.MediaType
import okhttp3.RequestBody

suspend fun acceptInviteFromOther(inviteCode: String) =
    ApiManager.userSession.api().acceptInviteFromOther(
        RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            GsonUtil.toJson(LAcceptInviteRequest(inviteCode))
        )
    ).await()
