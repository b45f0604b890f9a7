package com.message.presentation.model.response

/**
 * A created order: its tradeNo and the fields of the WeChat pay request.
 */
class LRechargeOrder(
    var tradeNo: String? = null,
    var appid: String? = null,
    var partnerid: String? = null,
    var prepayid: String? = null,
    var noncestr: String? = null,
    var timestamp: String? = null,
    var `package`: String? = null,
    var sign: String? = null
)
