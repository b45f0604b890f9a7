/*
 * Success handler that reports true on receiving the Deferred, without awaiting or inspecting it.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import kotlinx.coroutines.Deferred

class ConfirmToAnchorSuccess(private val callback: (Boolean) -> Unit) {
    operator fun invoke(it: Deferred<BaseResponse<Any>>) {
        callback(true)
    }
}
