/*
 * Error handler for the portrait update that reports false to the caller's callback and then shows
 * a fixed toast.
 */
package com.telvifen.model.apimodels

import com.message.presentation.view.toast.ToastUtils

internal class PortraitUpdateError(
    private val callBack: (Boolean) -> Unit
) : (Int, String) -> Unit {
    override fun invoke(code: Int, message: String) {
        callBack.invoke(false)
        ToastUtils.makeText("\u5934\u50cf\u4fee\u6539\u64cd\u4f5c\u5931\u8d25").show()
    }
}
