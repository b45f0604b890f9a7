/*
 * Handles a failed send by logging the code and message and showing a fixed toast asking the user
 * to retry later.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.LogManager
import com.message.presentation.view.toast.ToastUtils

object FreezedSendFailureHandler : (Int, String) -> Unit {
    override fun invoke(code: Int, message: String) {
        LogManager.info("BottleApiStore", "....ablake...$code....$message")
        ToastUtils.makeText("发送失败，请稍后重试!").show()
    }
}
