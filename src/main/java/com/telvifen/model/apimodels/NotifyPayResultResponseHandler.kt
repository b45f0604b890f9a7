/*
 * Accepts a response with an untyped body and does nothing with it.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse

object NotifyPayResultResponseHandler : (BaseResponse<Any>) -> Unit{
    override fun invoke(response: BaseResponse<Any>) {

    }


}
