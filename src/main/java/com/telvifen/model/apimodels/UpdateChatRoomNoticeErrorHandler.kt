/*
 * Error handler for the notice update; it ignores code and message and reports false.
 */
package com.telvifen.model.apimodels

/**
 * 更新聊天室公告失败回调
 */
private class UpdateChatRoomNoticeErrorHandler(private val callBack:(isSuccess: Boolean) -> Unit) : (Int, String) -> Unit {

    override fun invoke(code: Int, msg: String) {
        callBack(false)
    }

}
