/*
 * Reports success for every response it receives, without checking its status or content.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse

class AgreeMicroWithAnchorResultHandler(val callback: (isSuccess: Boolean) -> Unit) :
    Function1<BaseResponse<Any>, Unit> {

    override fun invoke(it: BaseResponse<Any>) {
        callback.invoke(true)
    }

}
