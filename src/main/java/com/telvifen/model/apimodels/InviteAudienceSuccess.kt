package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse

/**
 * Success handler that ignores the response content and reports true to its callback.
 */
class InviteAudienceSuccess(private val callback: (invited: Boolean) -> Unit) {
    operator fun invoke(it: BaseResponse<Any>) {
        callback(true)
    }
}
