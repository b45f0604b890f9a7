package com.message.presentation.model.apistore

import com.message.presentation.model.response.BaseResponse

/**
 * Every response is dropped, so callers never learn whether the update applied.
 */
object UpdatePrivacySettingCallback : (BaseResponse<Any?>) -> Unit {
    override fun invoke(p: BaseResponse<Any?>) {
        // don't care the update api result
    }
}
