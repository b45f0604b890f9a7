/*
 * Turns a concern response into a found flag and a new-post count: a null resultContent gives
 * (false, null), otherwise true and the content's newPostCount.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LConcernResult

class LoadConcernSuccessHandler(
    private val callback: (Boolean, Int?) -> Unit
) : (BaseResponse<LConcernResult>) -> Unit {
    override fun invoke(response: BaseResponse<LConcernResult>) {
        callback(response.resultContent != null, response.resultContent?.newPostCount)
    }
}
