/*
 * Adapts an (Int, String) failure callback to the invite-code callback, which receives an empty
 * string.
 */
package com.message.presentation.model.apistore

internal class MyInviteCodeFailureCallback(
        private val callBack: (String) -> Unit,
) : ((Int, String) -> Unit) {

    override operator fun invoke(code: Int, msg: String) {
        callBack("")
    }
}
