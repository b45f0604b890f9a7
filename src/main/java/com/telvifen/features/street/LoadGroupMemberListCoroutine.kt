package com.telvifen.features.street

import com.hyphenate.chat.EMClient
import kotlinx.coroutines.CoroutineScope

/**
 * Everyone in the IM group by IM user name (the uid): the owner, the admins, then the members.
 */
class LoadGroupMemberListCoroutine(private val imGroupId: String) : suspend CoroutineScope.() -> List<String> {

    override suspend fun invoke(scope: CoroutineScope): List<String> {
        val group = EMClient.getInstance().groupManager().getGroupFromServer(imGroupId, true)
        return listOf(group.owner) + group.adminList + group.members
    }
}
