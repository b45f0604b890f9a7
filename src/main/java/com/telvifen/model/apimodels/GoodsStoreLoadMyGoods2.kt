/*
 * Maps a goods response onto the two-argument callback, so the flag alone tells callers whether
 * data arrived.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LMyGoods

class GoodsStoreLoadMyGoods2(val callBack: (isLoad: Boolean, data: LMyGoods?) -> Unit) : Function1<BaseResponse<LMyGoods>, Unit> {
    override fun invoke(it: BaseResponse<LMyGoods>) {
        // A null resultContent gives (false, null), and any other value gives (true, content).
        if (it.resultContent == null) {
            callBack.invoke(false, null);
        } else {
            callBack.invoke(true, it.resultContent)
        }
    }
}
