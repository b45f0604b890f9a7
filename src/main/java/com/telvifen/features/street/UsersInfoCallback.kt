package com.telvifen.features.street

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LUsersResult
import com.message.presentation.model.response.MemberBean

/**
 * Fills in each member's name and portrait from the looked-up users, in place. True is reported
 * even when resultContent is null and nothing changed.
 */
class UsersInfoCallback(
    private val members: List<MemberBean>,
    private val result: (Boolean) -> Unit
) : (BaseResponse<LUsersResult>) -> Unit {

    override fun invoke(response: BaseResponse<LUsersResult>) {
        response
            .takeIf { it.resultContent != null }
            ?.run { resultContent?.list?.forEach { item -> members.forEach { if (it.uid == item.key) { it.userName = item.value.userName ; it.portrait = item.value.portrait } } } }
        result.invoke(true)
    }
}
