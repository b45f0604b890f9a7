/*
 * Success handler that runs the no-argument callback, ignoring the response's contents.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse

class DismissRoomWithAnchorSuccess(private val callback: () -> Unit) {
    operator fun invoke(it: BaseResponse<Any>) {
        callback()
    }
}
