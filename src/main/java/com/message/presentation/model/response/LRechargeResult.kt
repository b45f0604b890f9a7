/*
 * A page of goods on sale for money and their total count.
 */
package com.message.presentation.model.response

class LRechargeResult(var list: List<LRechargeBean>? = null, var total: Int = 0)
