/*
 * Maps a privacy check response to an allowed flag and an empty message for the callback.
 */
package com.message.presentation.model.apistore

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LCheckUserPrivacyResult

class PrivacyStatusSuccess(
    private val callBack: (Boolean, String) -> Unit
) : Function1<BaseResponse<LCheckUserPrivacyResult>, Unit> {

    override fun invoke(it: BaseResponse<LCheckUserPrivacyResult>) {
        // A null resultContent, chatSetting or allow gives false, so a missing setting counts as
        // not allowed.
        val r = it.resultContent?.chatSetting?.allow ?: false
        callBack(r, "")
    }
}
