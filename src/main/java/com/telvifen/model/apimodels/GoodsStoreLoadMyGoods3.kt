/*
 * Error handler that ignores the code and message and reports (false, null) to the callback.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.LMyGoods

class GoodsStoreLoadMyGoods3(val callBack: (isLoad: Boolean, data: LMyGoods?) -> Unit) : Function2<Int, String, Unit> {
    override fun invoke(i: Int, s: String) {
        callBack.invoke(false, null);
    }
}
