/*
 * Drives one-to-one chat through the app's screens against the backend store and the chat SDK
 * client. Each test seeds users in BackendServer.store and signs in with logInToHome. It then taps
 * views by id or text through host and polls with waitFor, because sends and page loads finish
 * asynchronously. chatWithAFriend leaves the signed-in user in ChatActivity with the notification
 * prompt dismissed, so both friend tests can type or record at once. The third test stops before
 * any chat opens.
 */
package com.telvifen.features.chat

import android.widget.TextView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMVoiceMessageBody
import com.telvifen.AppTest
import com.telvifen.features.message.ChatActivity
import com.telvifen.features.message.MessageActivity
import com.telvifen.features.userhome.OtherUserHouseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import server.BackendServer
import server.User

class ChatTest : AppTest() {

    /** The signed-in account opens the chat with a friend from the friend's house; the friend is returned. */
    private fun chatWithAFriend(myPhone: String, friendPhone: String): User {
        val store = BackendServer.store
        val friend = store.createUser(friendPhone).apply { userName = "好友丁" }
        val me = store.createUser(myPhone)
        store.follow(me.uid, friend.uid)
        store.follow(friend.uid, me.uid) // friends chat without the newcomer medal
        logInToHome(myPhone)
        OtherUserHouseActivity.launch(host.current, friend.uid)
        host.settle()
        assertTrue(waitFor { host.find("send_msg") != null })
        host.tap("send_msg")
        assertTrue(waitFor { host.current is ChatActivity && host.find("拒绝") != null })
        host.tap("拒绝") // the prompt to turn notifications on
        return friend
    }

    @Test
    fun aTextToAFriendShowsInTheChatAndInTheMessageCentre() {
        val friend = chatWithAFriend("13810000020", "13810000021")
        host.type("et_sendmessage", "你好呀")
        host.tap("btn_send")
        assertTrue(waitFor { (host.find("tv_chatcontent") as? TextView)?.text?.toString() == "你好呀" })
        assertTrue(host.current is ChatActivity)
        // The text on screen doesn't show that the SDK accepted the message, so the conversation
        // keyed by the friend's uid is polled until its last message reports SUCCESS.
        assertTrue(waitFor { EMClient.getInstance().chatManager().getConversation(friend.uid, null, false).lastMessage.status() == EMMessage.Status.SUCCESS })

        // Two backs leave the chat and the friend's house for the home, where iv_message opens the
        // message centre.
        host.back()
        host.back()
        host.tap("iv_message")
        assertTrue(waitFor { host.current is MessageActivity && host.find("好友丁") != null })
        // The conversation row shows the text just sent as its last message.
        assertEquals("你好呀", (host.find("tv_last_message") as TextView).text.toString())
        host.tap("好友丁")
        assertTrue(waitFor { host.current is ChatActivity && host.find("你好呀") != null })
    }

    @Test
    fun aHeldPressToTalkSendsAVoiceMessageThatPlaysATooShortOneNothing() {
        val friend = chatWithAFriend("13810000024", "13810000025")
        // The input switches to voice. The plain tap that follows is a press too short to record,
        // so it only raises the toast.
        host.tap("voice_btn")
        host.tap("press_to_talk")
        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast())
        host.tap("press_to_talk", 1000) // a second, the shortest take that is sent
        assertTrue(waitFor { host.find("1''") != null })
        // single() also asserts that the too-short press added no message, so the one-second take
        // is the conversation's only message.
        val sent = EMClient.getInstance().chatManager().getConversation(friend.uid, null, false).allMessages.single()
        // The voice body's length is in whole seconds, matching the 1'' label: a 1000 ms press
        // gives 1.
        assertEquals(1, (sent.body as EMVoiceMessageBody).length)
        var player: ShadowMediaPlayer? = null
        // The create listener captures the shadow of the MediaPlayer that the tap creates, so
        // playback state and the data source can be checked against the voice body's local file.
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        host.tap("1''")
        assertTrue(waitFor { player?.state == ShadowMediaPlayer.State.STARTED })
        assertEquals(DataSource.toDataSource((sent.body as EMVoiceMessageBody).localUrl), player!!.dataSource)
    }

    @Test
    fun aUserWhoTakesChatsOnlyFromMedalHoldersRefusesTheChat() {
        val store = BackendServer.store
        val other = store.createUser("13810000023").apply { chatAllow = 2; chatHonors = listOf(2) }
        logInToHome("13810000022")
        OtherUserHouseActivity.launch(host.current, other.uid)
        host.settle()
        assertTrue(waitFor { host.find("send_msg") != null })
        host.pass(500) // the page's privacy check has answered
        host.tap("send_msg")
        assertEquals("对方只允许拥有歌者勋章的人和TA聊天", ShadowToast.getTextOfLatestToast())
        assertTrue(host.current is OtherUserHouseActivity)
    }
}
