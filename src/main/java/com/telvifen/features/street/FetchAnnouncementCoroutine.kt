package com.telvifen.features.street

import com.hyphenate.chat.EMClient
import kotlinx.coroutines.CoroutineScope

/**
 * The group's announcement as the IM server has it.
 */
class FetchAnnouncementCoroutine(private val groupId: String) : suspend CoroutineScope.() -> String {

    override suspend fun invoke(scope: CoroutineScope): String {
        return EMClient.getInstance().groupManager().fetchGroupAnnouncement(groupId)
    }
}
