package com.telvifen.model.apimodels

/**
 * Takes an index and does nothing; calling it has no effect.
 */
class GoodsStoreLoadDressChip1 : Function1<Int, Unit> {
    override fun invoke(index: Int) {
        // The value is ignored.
    }

}
