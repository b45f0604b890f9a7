/*
 * Turns a coin response into the visibility callback and passes the response content along with
 * it.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LAddVirtualCoinResult

class AddVirtualCoinResultHandler(val callback: (isVisible: Boolean, item: LAddVirtualCoinResult?) -> Unit) :
    Function1<BaseResponse<LAddVirtualCoinResult>, Unit> {

    override fun invoke(it: BaseResponse<LAddVirtualCoinResult>) {
        // A null resultContent gives (false, null), and any other gives (true, content); the
        // status is never checked.
        val isVisible = it.resultContent != null
        callback.invoke(isVisible, it.resultContent)
    }

}
