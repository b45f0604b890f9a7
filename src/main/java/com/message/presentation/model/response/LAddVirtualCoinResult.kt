package com.message.presentation.model.response

/**
 * The coins added for time spent in rooms, and the balance after.
 */
class LAddVirtualCoinResult(var addCoin: Int = 0, var virtualCoin: Int = 0)
