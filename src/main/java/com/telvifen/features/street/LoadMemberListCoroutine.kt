package com.telvifen.features.street

import com.hyphenate.chat.EMClient
import kotlinx.coroutines.CoroutineScope

/**
 * The IM group's plain members (neither owner nor admin) by IM user name.
 */
class LoadMemberListCoroutine(private val imGroupId: String) : suspend CoroutineScope.() -> List<String> {

    override suspend fun invoke(scope: CoroutineScope): List<String> {
        return EMClient.getInstance().groupManager().getGroupFromServer(imGroupId, true).members
    }
}
