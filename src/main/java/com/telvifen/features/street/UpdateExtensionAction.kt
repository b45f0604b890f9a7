/*
 * Writes the extension string onto the given group through the group manager; no exception is
 * caught here.
 */
package com.telvifen.features.street

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMGroup

class UpdateExtensionAction(private val groupId: String, private val extension: String) {
    
    /**
     * Returns whatever group the manager gives back.
     */
    fun execute(): EMGroup {
        return EMClient.getInstance().groupManager().updateGroupExtension(groupId, extension)
    }
}
