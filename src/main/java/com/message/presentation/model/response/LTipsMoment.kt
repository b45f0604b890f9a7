/*
 * A page of tip moments and their total count.
 */
package com.message.presentation.model.response

class LTipsMoment(var list: List<TipMomentBean>? = null, var total: Int = 0)
