/*
 * Reports success for any response that reaches this callback; the response body is never
 * inspected.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse

class RemoveUserForStudyCallback(private val callback: (Boolean) -> Unit) :
    (BaseResponse<Any>) -> Unit {
    override fun invoke(it: BaseResponse<Any>) {
        callback.invoke(true)
    }
}
