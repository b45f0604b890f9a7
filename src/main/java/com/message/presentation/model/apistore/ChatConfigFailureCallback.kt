/*
 * Adapts an (Int, String) failure callback to the (Boolean, LChatConfig?) callback.
 */
package com.message.presentation.model.apistore

import com.message.presentation.model.response.LChatConfig

internal class ChatConfigFailureCallback(
        private val callBack: (Boolean, LChatConfig?) -> Unit,
) : ((Int, String) -> Unit) {

    override operator fun invoke(code: Int, msg: String) {
        // The code and message are dropped, so failure always arrives as false with a null config.
        callBack(false, null)
    }
}
