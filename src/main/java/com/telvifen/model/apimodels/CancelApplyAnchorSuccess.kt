package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import kotlinx.coroutines.Deferred

/**
 * Reports true for any response; the Deferred itself is never inspected.
 */
class CancelApplyAnchorSuccess(private val callback: (Boolean) -> Unit) {
    operator fun invoke(it: Deferred<BaseResponse<Any>>) {
        callback(true)
    }
}
