/*
 * Adapts a success callback into a Boolean one, reporting true without inspecting the BaseResponse
 * it receives.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse

internal class DeleteGroupAdminSuccess(private val callBack: (success: Boolean) -> Unit) : ((BaseResponse<Any>) -> Unit) {
    override fun invoke(t: BaseResponse<Any>) {
        callBack.invoke(true)
    }
}
