package com.message.presentation.model.response

/**
 * The state of an order: status 2 paid, 3 failed, 4 closed (others still open); resultRaw is
 * the JSON of what the payment brought (ExtraRaw).
 */
class LOrderDetail(var tradeNo: String? = null, var status: Int = 0, var resultRaw: String? = null)
