/*
 * No-op receiver for a nullable live tag list that ignores both null and non-null input.
 */
package com.message.presentation.model.apistore

import com.message.presentation.model.response.LLiveTag

object EmptyChatRoomTagCallback : Function1<List<LLiveTag>?, Unit> {
    override fun invoke(list: List<LLiveTag>?) {
        // Default callback: ignores the result.
    }
}
