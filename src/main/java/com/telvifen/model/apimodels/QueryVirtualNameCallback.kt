/*
 * Maps a virtual-name response to a flag and a user name, reporting false with an empty string
 * when the response has no content.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LVirtualNameResult

class QueryVirtualNameCallback(private val callBack: (Boolean, String) -> Unit) :
    (BaseResponse<LVirtualNameResult>) -> Unit {
    override fun invoke(it: BaseResponse<LVirtualNameResult>) {
        if (it.resultContent == null) {
            callBack.invoke(false, "")
            return
        }
        callBack.invoke(true, it.resultContent!!.userName)
    }
}
