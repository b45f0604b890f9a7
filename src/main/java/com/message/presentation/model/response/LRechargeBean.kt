package com.message.presentation.model.response

/**
 * A goods on sale for money: its code, price in fen, and whether it is the first-purchase gift
 * (isFirstGiving 1).
 */
class LRechargeBean(
    var code: String? = null,
    var name: String? = null,
    var originalPrice: Long = 0,
    var isFirstGiving: Int = 0
)
