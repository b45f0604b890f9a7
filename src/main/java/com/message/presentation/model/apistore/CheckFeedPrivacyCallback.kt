/*
 * Turns a privacy-check response into an allow flag and a tip for the caller's callback, looking
 * only at the feed setting.
 */
package com.message.presentation.model.apistore

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LCheckUserPrivacyResult

class CheckFeedPrivacyCallback(private val callBack: (res: Boolean, tip: String) -> Unit) :
    (BaseResponse<LCheckUserPrivacyResult?>) -> Unit {
    override fun invoke(p: BaseResponse<LCheckUserPrivacyResult?>) {
        // A missing result or missing feed setting counts as allowed, with an empty tip.
        p.resultContent?.feedSetting?.run {
            if (this.allow){
                callBack(true, "")
            } else {
                callBack(false, this.msg)
            }
        } ?: run {
            callBack(true, "")
        }
    }

}
