/*
 * Forwards the user bean from a successful response to the callback.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LUserBean

class LoadDialogInfoSuccessHandler(private val callback: (LUserBean) -> Unit) :
    (BaseResponse<LUserBean>) -> Unit {

    override fun invoke(it: BaseResponse<LUserBean>) {
        // The non-null assertion throws if resultContent is null, so the callback never receives
        // null.
        callback.invoke(it.resultContent!!)
    }
}
