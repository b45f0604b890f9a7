/*
 * Turns a success flag and chat config into the config's live tag list for the callback, or null
 * on failure.
 */
package com.message.presentation.model.apistore

import com.message.presentation.model.response.LChatConfig
import com.message.presentation.model.response.LLiveTag

class ChatRoomTagCallback(private val callBack: (List<LLiveTag>?) -> Unit) :
    Function2<Boolean, LChatConfig?, Unit> {
    override fun invoke(isSucc: Boolean, config: LChatConfig?) {
        if (isSucc) {
            // The !! throws if success comes with a null config.
            callBack(config!!.live.tags)
        } else {
            callBack(null)
        }
    }
}
