/*
 * Discards the integer and string it receives and reports failure with no privacy setting to the
 * wrapped callback.
 */
package com.message.presentation.model.apistore

import com.message.presentation.model.response.LPrivacySetting

class UserPrivacyErrorCallback(private val callBack: (success: Boolean, receiveData: LPrivacySetting?) -> Unit) :
    (Int, String) -> Unit {
    override fun invoke(i: Int, s: String) {
        callBack.invoke(false, null)
    }
}
