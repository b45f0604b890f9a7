/*
 * Reports a failed lottery-winner load to the callback as null.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.LLotteryWinner

class LoadLotteryWinnerFailureHandler(
    private val callback: (LLotteryWinner?) -> Unit
) : (Int, String) -> Unit {
    /**
     * The code and message are dropped.
     */
    override fun invoke(code: Int, message: String) {
        callback.invoke(null)
    }
}
