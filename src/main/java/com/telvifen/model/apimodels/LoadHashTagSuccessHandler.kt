/*
 * Reports every hashtag response as success and passes resultContent through as is, so the flag
 * can be true while the result is null.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LHashTagResult

class LoadHashTagSuccessHandler(
    private val callback: (Boolean, LHashTagResult?) -> Unit
) : (BaseResponse<LHashTagResult>) -> Unit {
    override fun invoke(response: BaseResponse<LHashTagResult>) {
        callback(true, response.resultContent)
    }
}
