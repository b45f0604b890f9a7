/*
 * Has the same shape as the description change, so launchIO can run it; the rename call's result
 * is not kept, and the action returns Unit.
 */
package com.telvifen.features.street

import com.hyphenate.chat.EMClient
import kotlinx.coroutines.CoroutineScope

/**
 * Renames the IM group.
 */
class ChangeNameCoroutine(private val imGroupId: String, private val groupName: String) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        EMClient.getInstance().groupManager().changeGroupName(imGroupId, groupName)
    }
}
