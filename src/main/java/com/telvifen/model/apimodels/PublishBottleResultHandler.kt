/*
 * Publish handler that reports true for any response, without inspecting its content.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse

internal class PublishBottleResultHandler(private val resultCallBack: (Boolean) -> Unit) : (BaseResponse<Any>) -> Unit {
    override fun invoke(response: BaseResponse<Any>) {
        resultCallBack.invoke(true)
    }
}
