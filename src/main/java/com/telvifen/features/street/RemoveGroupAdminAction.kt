package com.telvifen.features.street

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMGroup
import kotlinx.coroutines.CoroutineScope

/**
 * Takes the admin role from adminId; the group manager's exceptions reach the caller.
 */
class RemoveGroupAdminAction(private val groupId: String, private val adminId: String) : suspend CoroutineScope.() -> EMGroup {

    override suspend fun invoke(scope: CoroutineScope): EMGroup {
        return EMClient.getInstance().groupManager().removeGroupAdmin(groupId, adminId)
    }
}
