/*
 * Turns a freeze-status response into a yes/no callback.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LFreezedResult

class FreezedResultCallback(private val callBack: (Boolean) -> Unit) : (BaseResponse<LFreezedResult>) -> Unit {
    override fun invoke(response: BaseResponse<LFreezedResult>) {
        val resultContent = response.resultContent
        // A missing result content counts as not frozen, so the callback gets false instead of
        // failing.
        callBack(resultContent != null && resultContent.freezed)
    }
}
