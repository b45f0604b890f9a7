package com.telvifen.features.chat

import android.widget.TextView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.telvifen.AppTest
import com.telvifen.features.message.ChatActivity
import com.telvifen.features.message.MessageActivity
import com.telvifen.features.userhome.OtherUserHouseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import server.BackendServer

class ChatTest : AppTest() {

    @Test
    fun aTextToAFriendShowsInTheChatAndInTheMessageCentre() {
        val store = BackendServer.store
        val friend = store.createUser("13810000021").apply { userName = "好友丁" }
        val me = store.createUser("13810000020")
        store.follow(me.uid, friend.uid)
        store.follow(friend.uid, me.uid) // friends chat without the newcomer medal
        logInToHome("13810000020")
        OtherUserHouseActivity.launch(host.current, friend.uid)
        host.settle()
        assertTrue(waitFor { host.find("send_msg") != null })
        host.tap("send_msg")
        assertTrue(waitFor { host.current is ChatActivity && host.find("拒绝") != null })
        host.tap("拒绝") // the prompt to turn notifications on
        host.type("et_sendmessage", "你好呀")
        host.tap("btn_send")
        assertTrue(waitFor { (host.find("tv_chatcontent") as? TextView)?.text?.toString() == "你好呀" })
        assertTrue(host.current is ChatActivity)
        assertTrue(waitFor { EMClient.getInstance().chatManager().getConversation(friend.uid, null, false).lastMessage.status() == EMMessage.Status.SUCCESS })

        host.back()
        host.back()
        host.tap("iv_message")
        assertTrue(waitFor { host.current is MessageActivity && host.find("好友丁") != null })
        assertEquals("你好呀", (host.find("tv_last_message") as TextView).text.toString())
        host.tap("好友丁")
        assertTrue(waitFor { host.current is ChatActivity && host.find("你好呀") != null })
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
