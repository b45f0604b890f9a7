/*
 * Reports any error to the callback as not allowed, forwarding the message and dropping the code.
 */
package com.message.presentation.model.apistore

class PrivacyStatusError(
    private val callBack: (Boolean, String) -> Unit
) : Function2<Int, String, Unit> {

    override fun invoke(code: Int, s: String) {
        callBack(false, s)
    }
}
