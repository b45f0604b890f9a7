/*
 * Reports true to the callback for any response, whatever its status or content.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse

class SyncMatchResultCallback(private val callback: (Boolean) -> Unit) :
    (BaseResponse<Any>) -> Unit {
    override fun invoke(it: BaseResponse<Any>) {
        callback(true)
    }

}
