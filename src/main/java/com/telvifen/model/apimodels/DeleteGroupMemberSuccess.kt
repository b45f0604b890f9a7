/*
 * Turns any delete-member BaseResponse into true; the response content is never read, so only the
 * success path reaching it matters.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse

internal class DeleteGroupMemberSuccess(private val callBack: (success: Boolean) -> Unit) : ((BaseResponse<Any>) -> Unit) {
    override fun invoke(t: BaseResponse<Any>) {
        callBack.invoke(true)
    }
}
