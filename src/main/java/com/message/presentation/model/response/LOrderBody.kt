package com.message.presentation.model.response

/**
 * An order to pay: what is bought, the buyer's ip, the payment channel (1 WeChat) and the
 * subject shown on the bill.
 */
class LOrderBody(
    var buys: List<Buy> = emptyList(),
    var ip: String? = null,
    var payType: Int = 1,
    var subject: String? = null
)
