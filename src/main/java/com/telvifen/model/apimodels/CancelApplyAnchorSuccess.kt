package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse

/**
 * Reports true for the awaited response of a cancel that succeeded; a failed one goes to the
 * error callback, CancelApplyAnchorFailure.
 */
class CancelApplyAnchorSuccess(private val callback: (Boolean) -> Unit) {
    operator fun invoke(it: BaseResponse<Any>) {
        callback(true)
    }
}
