/*
 * Error handler that ignores its arguments and reports false with page number 0.
 */
package com.telvifen.model.apimodels

class GoodsStoreLoadRechargeList3(val callBack: (isLoad: Boolean, pageNum: Int) -> Unit) : Function2<Int, String, Unit> {
    override fun invoke(i: Int, s: String) {
        callBack.invoke(false, 0)
    }
}
