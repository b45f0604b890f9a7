/*
 * Reports success to the callback as true.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import kotlinx.coroutines.Deferred

class KickSofaAnchorSuccessHandler(private val callback: (Boolean) -> Unit) :
    (Deferred<BaseResponse<Any>>) -> Unit {
    /**
     * The deferred response is never awaited or read, so its content plays no part in the result.
     */
    override fun invoke(it: Deferred<BaseResponse<Any>>) {
        callback.invoke(true)
    }

}
