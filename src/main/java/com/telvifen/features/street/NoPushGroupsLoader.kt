package com.telvifen.features.street

import com.hyphenate.chat.EMClient
import kotlinx.coroutines.CoroutineScope

/**
 * The groups whose pushes are off. A null list fails the load, which callers treat as "not muted".
 */
class NoPushGroupsLoader : suspend CoroutineScope.() -> List<String> {

    override suspend fun invoke(scope: CoroutineScope): List<String> {
        return EMClient.getInstance().pushManager().noPushGroups
    }
}
