package com.message.presentation.model.response

/**
 * The winner of a room's lottery and the winning four-digit number.
 */
class LLotteryWinner(
    var uid: String? = null,
    var userName: String? = null,
    var portrait: String? = null,
    var luckNum: String? = null
)
