package com.message.presentation.model.response

/**
 * A past recharge.
 */
class LRechargeHistoryBean(
    var tradeNo: String? = null,
    var subject: String? = null,
    var amount: Long = 0,
    var status: Int = 0,
    var createTime: Long = 0
)
