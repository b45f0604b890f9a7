/*
 * Sets push on or off for one group.
 */
package com.telvifen.features.street

import com.hyphenate.chat.EMClient

class UpdatePushServiceAction(private val groupId: String, private val enabled: Boolean) {

    fun execute() {
        // The push call takes a list, so the one id is wrapped in it.
        val groupIds = mutableListOf<String>()
        groupIds.add(groupId)
        EMClient.getInstance().pushManager().updatePushServiceForGroup(groupIds, enabled)
    }
}
