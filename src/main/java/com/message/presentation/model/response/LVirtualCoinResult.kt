package com.message.presentation.model.response

/**
 * How many coins (元气) the user has.
 */
class LVirtualCoinResult(var amount: Int = 0)
