package com.telvifen.model.apimodels

/**
 * Takes an index and does nothing with it.
 */
class GoodsStoreLoadVirtualCoin1 : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        // The value is ignored.
    }

}
