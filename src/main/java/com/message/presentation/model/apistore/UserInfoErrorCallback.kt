/*
 * Ignores the integer and string it receives and always reports failure with no user data.
 */
package com.message.presentation.model.apistore

import com.message.presentation.model.response.LUserBean

class UserInfoErrorCallback(
    private val callBack: (success: Boolean, receiveData: LUserBean?) -> Unit
) : (
    Int, String
) -> Unit {
    override fun invoke(i: Int, s: String) {
        callBack.invoke(false, null)
    }
}
