/*
 * Turns a load-by-id response into the callBack(success, bottle) form.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LBottleBean

internal class LoadBottleByIdResultHandler(private val callBack: (Boolean, LBottleBean?) -> Unit) : (BaseResponse<LBottleBean>) -> Unit {
    override fun invoke(resp: BaseResponse<LBottleBean>) {
        // A null resultContent counts as failure, so callers get (false, null); otherwise they get
        // (true, bottle).
        if (resp.resultContent == null) {
            callBack(false, null)
            return
        }
        callBack(true, resp.resultContent)
    }
}
