package com.message.presentation.model.response

/**
 * A tip: a line to read out on a bottle, and where it comes from.
 */
class LTipBean(var id: Int = 0, var content: String = "", var source: String? = null)
