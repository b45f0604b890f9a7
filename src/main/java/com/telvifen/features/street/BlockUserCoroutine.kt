package com.telvifen.features.street

import com.hyphenate.chat.EMClient
import kotlinx.coroutines.CoroutineScope

/**
 * Removes uid from the group and keeps them from joining again.
 */
class BlockUserCoroutine(private val imGroupId: String, private val uid: String) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        EMClient.getInstance().groupManager().blockUser(imGroupId, uid)
    }
}
