/*
 * Adapts a user response to a two-argument callback and derives success from whether content is
 * present.
 */
package com.message.presentation.model.apistore

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LUserBean

class UserInfoCallback(
    private val callBack: (success: Boolean, receiveData: LUserBean?) -> Unit
) : (BaseResponse<LUserBean>) -> Unit {
    override fun invoke(it: BaseResponse<LUserBean>) {
        // A null resultContent gives (false, null).
        callBack.invoke(it.resultContent != null, it.resultContent)
    }
}
