/*
 * Turns a lottery-start response into a call to the callback with only the response's status code.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LStartLotteryResult

class StartLotteryResultCallback(private val callback:(Int)->Unit): (BaseResponse<LStartLotteryResult>) ->Unit {

    override fun invoke(p1: BaseResponse<LStartLotteryResult>) {
        // The result content is not read; a failed status still reaches the callback as a number.
        callback.invoke(p1.statusCode)
    }

}
