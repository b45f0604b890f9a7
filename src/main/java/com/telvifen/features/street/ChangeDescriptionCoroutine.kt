/*
 * Fits the suspend CoroutineScope lambda shape, so it can be the action of
 * CoroutineUtils.launchIO; any exception the call throws reaches that launcher.
 */
package com.telvifen.features.street

import com.hyphenate.chat.EMClient
import kotlinx.coroutines.CoroutineScope

/**
 * Sets the IM group's description.
 */
class ChangeDescriptionCoroutine(private val imGroupId: String, private val groupDesc: String) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        EMClient.getInstance().groupManager().changeGroupDescription(imGroupId, groupDesc)
    }
}
