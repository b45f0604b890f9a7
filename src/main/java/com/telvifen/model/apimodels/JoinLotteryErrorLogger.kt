/*
 * Logs each failure message under the "loadUserInfo" tag and ignores the numeric code.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.LogManager

object JoinLotteryErrorLogger : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        LogManager.error("loadUserInfo", msg)
    }

}
