/*
 * Success handler that reports true for any awaited response, without reading its contents.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse

class CancleApplyMicroWithAudienceSuccess(private val callback: (Boolean) -> Unit) {
    operator fun invoke(it: BaseResponse<Any>) {
        callback(true)
    }
}
