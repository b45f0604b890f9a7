/*
 * Request errors report not allowed, with the error message as tip.
 */
package com.message.presentation.model.apistore

class CheckChatPrivacyErrorCallback(private val callBack: (res: Boolean, tip: String) -> Unit) :
    (Int, String) -> Unit {
    override fun invoke(code: Int, errMsg: String) {
        callBack(false, errMsg)
    }

}
