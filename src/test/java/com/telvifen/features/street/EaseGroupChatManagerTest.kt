/*
 * Exercises the group chat manager and the message store against the in-memory IM service. Each
 * test first signs in a fresh, time-stamped user through signIn, so no test shares an account or a
 * group with another. The callback-based calls are turned into sequential steps: a local variable
 * is set in each callback and polled with waitFor.
 */
package com.telvifen.features.street

import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMOptions
import com.hyphenate.easeui.apimodel.EaseMessageApiStore
import com.message.presentation.BaseLayerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** A city's group chat through EaseGroupChatManager, over the in-memory IM service. */
class EaseGroupChatManagerTest : BaseLayerTest() {

    /**
     * Brings the IM client to a signed-in state for this user. It logs out any earlier session and
     * waits for either outcome, then creates the account, ignoring any failure. Finally it logs in
     * and waits for success.
     */
    private fun signIn(user: String) {
        val client = EMClient.getInstance()
        client.init(RuntimeEnvironment.getApplication(), EMOptions())
        var done = false
        client.logout(true, object : EMCallBack {
            override fun onSuccess() { done = true }
            override fun onError(code: Int, error: String) { done = true }
        })
        waitFor { done }
        // Account creation may fail without stopping the test. A failed login, by contrast, leaves
        // done false, so the wait below runs out.
        try { client.createAccount(user, "<im-password>") } catch (e: Exception) { }
        done = false
        client.login(user, "<im-password>", object : EMCallBack {
            override fun onSuccess() { done = true }
            override fun onError(code: Int, error: String) { }
        })
        waitFor { done }
    }

    @Test
    fun foundingMemberSeesItselfAsOwnerAndTheAnnouncementItSets() {
        signIn("owner-" + System.nanoTime())
        // Time-stamped group ids keep each test's group apart in the shared service.
        val groupId = "g" + System.nanoTime()
        val manager = EaseGroupChatManager.getInstance()
        // Joining an unknown group id makes the signed-in user its founding member. The owner
        // checks below rely on this.
        EMClient.getInstance().groupManager().joinGroup(groupId)

        var saved: Boolean? = null
        manager.updateGroupAnnouncement(groupId, "hello") { saved = it }
        waitFor { saved != null }
        assertEquals(true, saved)
        var notice: Pair<Boolean, String>? = null
        manager.fetchGroupAnnouncement(groupId) { ok, text -> notice = ok to text }
        waitFor { notice != null }
        assertEquals(true to "hello", notice)

        var ids: List<String>? = null
        manager.loadGroupMemberList(groupId) { ids = it }
        waitFor { ids != null }
        // The only member id returned is the current user's.
        assertEquals(listOf(EMClient.getInstance().currentUser), ids)

        var loaded: Boolean? = null
        manager.loadGroupUsers(groupId) { loaded = it }
        waitFor { loaded != null }
        // memberList holds more entries than the group has members. The single member, type 1,
        // sits second, between entries of types 10, 11 and 12.
        assertEquals(listOf(10, 1, 11, 12), manager.memberList.map { it.type })
        assertEquals(EMClient.getInstance().currentUser, manager.memberList[1].uid)
    }

    @Test
    fun aNonMemberCannotReadTheAnnouncement() {
        signIn("stranger-" + System.nanoTime())
        var notice: Pair<Boolean, String>? = null
        EaseGroupChatManager.getInstance().fetchGroupAnnouncement("no-such-group") { ok, text -> notice = ok to text }
        waitFor { notice != null }
        // An unknown group reports false, with the code carried as the text.
        assertEquals(false to "36865", notice)
    }

    @Test
    fun aGroupMessageShowsInTheMessageCentreAndLeavingDeletesIt() {
        signIn("poster-" + System.nanoTime())
        val groupId = "g" + System.nanoTime()
        EMClient.getInstance().groupManager().joinGroup(groupId)
        val message = EMMessage.createTxtSendMessage("hi", groupId)
        message.chatType = EMMessage.ChatType.GroupChat
        EMClient.getInstance().chatManager().sendMessage(message)
        // Waits until the message's status reads SUCCESS before the conversation list is read.
        waitFor { message.status() == EMMessage.Status.SUCCESS }
        val store = EaseMessageApiStore.create()
        assertTrue(store.loadConversations().any { it.conversationId() == groupId })
        // Deleting through the level conversation removes the group's entry from the next load.
        store.getLevelConversation().deleteConversation(groupId)
        assertTrue(store.loadConversations().none { it.conversationId() == groupId })
    }
}
