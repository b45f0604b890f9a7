/*
 * No-op receiver for a nullable theme list that ignores both null and non-null input.
 */
package com.message.presentation.model.apistore

import com.message.presentation.model.response.LChatThemeBg

object EmptyChatRoomThemeCallback : Function1<List<LChatThemeBg>?, Unit> {
    override fun invoke(list: List<LChatThemeBg>?) {
        // Default callback: ignores the result.
    }
}
