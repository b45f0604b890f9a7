package com.message.presentation.model.response

/**
 * The goods ids the purchase unlocked.
 */
class LBuyGoodsResult(var list: List<String>? = null)
