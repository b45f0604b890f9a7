/*
 * Forwards the response's resultContent, which may be null, to the callback.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LLotteryWinner

class LoadLotteryWinnerSuccessHandler(
    private val callback: (LLotteryWinner?) -> Unit
) : (BaseResponse<LLotteryWinner>) -> Unit {

    /**
     * The failure handler takes the same callback type and passes null, so the callback sees null
     * both on failure and when the server sends no content.
     */
    override fun invoke(it: BaseResponse<LLotteryWinner>) {
        callback.invoke(it.resultContent)
    }
}
