/*
 * Accepts a success flag and an optional chat config, then ignores both.
 */
package com.message.presentation.model.apistore

import com.message.presentation.model.response.LChatConfig

object ChatConfigCallback : (Boolean, LChatConfig?) -> Unit {
    override fun invoke(success: Boolean, config: LChatConfig?) {

    }
}
