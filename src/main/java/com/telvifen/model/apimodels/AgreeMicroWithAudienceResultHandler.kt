/*
 * Passes the response's statusCode to the callback without reading the content, in the same Int
 * form the error handler uses.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse

class AgreeMicroWithAudienceResultHandler(val callback: (Int) -> Unit) :
    Function1<BaseResponse<Any>, Unit> {

    override fun invoke(it: BaseResponse<Any>) {
        callback.invoke(it.statusCode)
    }

}
