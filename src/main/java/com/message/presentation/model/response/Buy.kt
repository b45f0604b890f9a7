package com.message.presentation.model.response

/**
 * One line of an order: num pieces of the goods cid at price (in fen) each.
 */
class Buy(var num: Int = 0, var cid: String = "", var price: Long = 0)
