/*
 * Makes one users-API request and suspends on await until it answers; the whole BaseResponse is
 * returned, so a callback such as UsersInfoCallback checks resultContent itself.
 */
package com.telvifen.features.street

import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LUsersResult
import kotlinx.coroutines.CoroutineScope

/**
 * Looks up the users whose uids userIds lists, comma-separated (e.g. "a,b").
 */
class FormatUsersInfoCoroutine(private val userIds: String) : suspend CoroutineScope.() -> BaseResponse<LUsersResult> {

    override suspend fun invoke(scope: CoroutineScope): BaseResponse<LUsersResult> {
        return ApiManager.httpClient().userService().getUsersById(userIds)
            .await()
    }
}
