package com.telvifen.features.street

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMGroup

class AddGroupAdminAction(private val groupId: String, private val username: String) {
    
    /**
     * Returns the manager's group result unchanged; exceptions propagate uncaught.
     */
    fun execute(): EMGroup {
        return EMClient.getInstance().groupManager().addGroupAdmin(groupId, username)
    }
}
