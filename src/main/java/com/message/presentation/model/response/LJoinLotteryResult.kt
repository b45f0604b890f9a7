package com.message.presentation.model.response

/**
 * The four-digit number the user drew in a room's lottery.
 */
class LJoinLotteryResult(var luckNum: String = "")
