/*
 * Takes a response of any content type and discards it without action.
 */
package com.message.presentation.model.apistore

import com.message.presentation.model.response.BaseResponse

object RegisterDeviceCallback : (BaseResponse<Any>) -> Unit {
    override fun invoke(it: BaseResponse<Any>) {
    }
}
