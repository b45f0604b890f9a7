/*
 * Error handler for the chat room settings update; it ignores code and message and reports false.
 */
package com.telvifen.model.apimodels

/**
 * 修改聊天室设置失败回调
 */
private class UpdateChatRoomSettingErrorHandler(private val callBack:(isSuccess: Boolean) -> Unit) : (Int, String) -> Unit {

    override fun invoke(code: Int, msg: String) {
        callBack(false)
    }

}
