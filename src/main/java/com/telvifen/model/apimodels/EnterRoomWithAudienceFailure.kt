/*
 * Maps an enter-room failure to the callback: code -60019 reports true, and every other code shows
 * a toast and reports false.
 */
package com.telvifen.model.apimodels

import com.message.presentation.view.toast.ToastUtils

class EnterRoomWithAudienceFailure(private val callback: (Boolean) -> Unit, private val roomType:Int) {
    operator fun invoke(code:Int, msg: String) {
        // Error code -60019 still counts as a successful entry
        if (code == -60019) {
            callback(true)
        } else {
            // roomType 2 picks the study-room label and any other value picks voice chat room; the
            // server's msg is appended.
            ToastUtils.makeText("进入" + (if (roomType == 2) "自习室" else "语音聊天室") + "失败，$msg～").show()
            callback(false)
        }
    }
}
