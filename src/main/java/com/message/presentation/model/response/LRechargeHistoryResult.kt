/*
 * A page of past recharges and their total count.
 */
package com.message.presentation.model.response

class LRechargeHistoryResult(var list: List<LRechargeHistoryBean>? = null, var total: Int = 0)
