/*
 * Adapts an (Int, String) failure callback to a Boolean callback that always receives false.
 */
package com.message.presentation.model.apistore

internal class GroupUnNotifyFailureCallback(
        private val callBack: (Boolean) -> Unit,
) : ((Int, String) -> Unit) {

    override operator fun invoke(code: Int, msg: String) {
        callBack(false)
    }
}
