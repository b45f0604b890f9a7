/*
 * Passes a privacy-setting response to a callback, always reporting success, with either its
 * content or null.
 */
package com.message.presentation.model.apistore

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LPrivacySetting

class UserPrivacyCallback(private val callBack: (success: Boolean, content: LPrivacySetting?) -> Unit) :
    (BaseResponse<LPrivacySetting>) -> Unit {
    override fun invoke(it: BaseResponse<LPrivacySetting>) {
        // A response without content still counts as a successful request
        if (it.resultContent == null) {
            callBack.invoke(true, null)
            return
        }
        // Both branches report true, so callers must check the content for null rather than
        // relying on the flag.
        callBack.invoke(true, it.resultContent)

    }
}
