/*
 * Success handler for group detail looked up by chat group id. It reports true with the content
 * when content is present, and false with null otherwise.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LGroupChatDetail

internal class GroupChatApiStoreLoadGroupDetailByChatGroupId2(private val callBack: (Boolean, LGroupChatDetail?) -> Unit) : (BaseResponse<LGroupChatDetail>) -> Unit {

    override fun invoke(it: BaseResponse<LGroupChatDetail>) {
        // An empty response gives the same false-and-null result as the matching failure handler,
        // so callers see one failure shape.
        if (it.resultContent != null) {
            callBack(true, it.resultContent!!)
        } else {
            callBack(false, null)
        }
    }
}
