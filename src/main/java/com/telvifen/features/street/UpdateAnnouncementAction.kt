/*
 * Replaces the group's announcement with the given text; exceptions from the manager propagate
 * uncaught.
 */
package com.telvifen.features.street

import com.hyphenate.chat.EMClient

class UpdateAnnouncementAction(private val groupId: String, private val announcement: String) {

    fun execute() {
        EMClient.getInstance().groupManager().updateGroupAnnouncement(groupId, announcement)
    }
}
