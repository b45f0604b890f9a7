/*
 * Success handler for the notice update; it reports true to the callback without reading the
 * response.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse

/**
 * 更新聊天室公告成功回调
 */
private class UpdateChatRoomNoticeSuccessHandler(private val callBack:(isSuccess: Boolean) -> Unit) : (BaseResponse<Any>) -> Unit {

    override fun invoke(it: BaseResponse<Any>) {

        callBack(true)
    }


}
