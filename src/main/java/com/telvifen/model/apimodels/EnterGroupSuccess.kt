/*
 * Reports true for any enter-group BaseResponse, passing nothing from the response on to the
 * Boolean callback.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse

internal class EnterGroupSuccess(private val callBack: (success: Boolean) -> Unit) : ((BaseResponse<Any>) -> Unit) {
    override fun invoke(t: BaseResponse<Any>) {
        callBack.invoke(true)
    }
}
