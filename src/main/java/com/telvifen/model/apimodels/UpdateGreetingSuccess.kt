/*
 * Success handler for the greeting update that reports true to the caller and ignores the response
 * data.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse

internal class UpdateGreetingSuccess(
    private val callBack: (Boolean) -> Unit
) : (BaseResponse<Any>) -> Unit {
    override fun invoke(data: BaseResponse<Any>) {
        callBack.invoke(true)
    }
}
