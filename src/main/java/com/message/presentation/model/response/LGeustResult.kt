package com.message.presentation.model.response

/**
 * A page of visitors and how many visited in all.
 */
class LGeustResult(var list: List<GuestBean>? = null, var total: Int = 0)
