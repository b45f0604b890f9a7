/*
 * Failure-style handler that passes only the integer code to the callback and drops the message.
 */
package com.telvifen.model.apimodels

class StartLotteryProgress(private val callback:(Int)->Unit): (Int, String) ->Unit {
    override fun invoke(p1: Int, p2: String) {
        callback.invoke(p1)
    }

}
