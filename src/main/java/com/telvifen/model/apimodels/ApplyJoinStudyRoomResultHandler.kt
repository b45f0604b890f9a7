/*
 * Reports success for every response it receives, without looking at its status or content.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse

class ApplyJoinStudyRoomResultHandler(val callback: (isSuccess: Boolean) -> Unit) :
    Function1<BaseResponse<Any>, Unit> {

    override fun invoke(it: BaseResponse<Any>) {
        callback.invoke(true)
    }

}
