/*
 * Removes one user from one group; any exception reaches the caller uncaught.
 */
package com.telvifen.features.street

import com.hyphenate.chat.EMClient

class RemoveUserFromGroupAction(private val groupId: String, private val username: String) {
    
    fun execute() {
        EMClient.getInstance().groupManager().removeUserFromGroup(groupId, username)
    }
}
