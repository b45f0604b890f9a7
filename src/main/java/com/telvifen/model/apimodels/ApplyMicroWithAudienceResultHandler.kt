/*
 * Passes the response's statusCode to the callback without reading the content, so the caller has
 * to interpret the code.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse

class ApplyMicroWithAudienceResultHandler(val callback: (Int) -> Unit) :
    Function1<BaseResponse<Any>, Unit> {

    override fun invoke(it: BaseResponse<Any>) {
        callback.invoke(it.statusCode)
    }

}
