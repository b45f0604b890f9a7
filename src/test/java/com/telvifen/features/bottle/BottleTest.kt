/*
 * Runs bottle flows end to end against the in-process backend and reads and seeds its store
 * directly. One test records, publishes, lists and deletes a voice bottle. Another seeds a second
 * user's bottles and follows them from a tip's moments into that user's house. The third picks a
 * seeded bottle in the world and answers it by text, then checks the two chat messages that
 * result.
 */
package com.telvifen.features.bottle

import android.os.Looper
import android.widget.TextView
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.message.presentation.components.ApiManager
import com.telvifen.AppTest
import com.telvifen.features.userhome.MyHouseActivity
import com.telvifen.features.userhome.OtherUserHouseActivity
import com.telvifen.features.world.PickBottleActivity
import com.telvifen.features.world.WorldActivity
import com.telvifen.features.world.tips.TipsMomentActivity
import com.telvifen.features.zone.OtherBottleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import server.Bottle
import server.Catalog
import java.time.Duration

class BottleTest : AppTest() {
    /**
     * A getter, so each use reads the server's current store.
     */
    private val store get() = BackendServer.store

    /**
     * Null when the view is missing or is not a TextView, so waitFor can poll before the screen
     * loads.
     */
    private fun text(id: String) = (host.find(id) as? TextView)?.text?.toString()

    /** From the home through my house to my bottles' recorder, whose tips come from the server. */
    private fun openRecorder() {
        host.tap("user_info")
        assertTrue(waitFor { host.current is MyHouseActivity })
        host.tap("tv_my_bottle")
        assertTrue(waitFor { host.current is MyBottleActivity && host.find("iv_create_voice") != null })
        host.tap("iv_create_voice")
        assertTrue(waitFor { host.current is BottleAudioRecordActivity && text("tip_title") == Catalog.tips[0].title })
    }

    @Test
    fun aRecordingIsPublishedListedInMyBottlesAndDeleted() {
        logInToHome("13820000101")
        openRecorder()
        host.tap("shoot")
        // Eight half-second steps of the main looper's clock give about four seconds of recording
        // before the second tap stops it.
        repeat(8) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); host.settle() }
        host.tap("shoot")
        host.tap("btn_confirm")
        assertTrue(waitFor { host.current is BottlePublishActivity })
        host.tap("btn_publish")
        assertTrue(waitFor { host.current is MyBottleActivity })
        // single needs exactly one bottle for the logged-in user; each test logs in with a phone
        // number no other test uses.
        val mine = store.bottles.values.single { it.uid == ApiManager.userId() }
        assertTrue(mine.duration > 0)
        // The part of the voice URL after /uploads/ is the key of the uploaded bytes in the store.
        val mp3 = store.uploads[mine.voiceUrl.substringAfter("/uploads/")]!!
        assertEquals(0xFF, mp3[0].toInt() and 0xFF) // the recorder stand-in's silence, as mp3 frames

        host.back()
        host.tap("tv_my_bottle") // the list is loaded when my bottles open
        // The text the list shows for this bottle is looked up in Catalog by its tid, then waited
        // for and tapped.
        val line = Catalog.tipCategory(mine.tid)!!.tips[0].content
        assertTrue(waitFor { host.find(line) != null })
        host.tap(line)
        assertTrue(waitFor { host.current is MyBottlePreviewActivity })
        host.tap("delete_my_bottle")
        assertTrue(waitFor { host.current is MyBottleActivity && !store.bottles.containsKey(mine.id) })
    }

    /** A user throws a bottle for each tip of the first category. */
    private fun throwBottles(phone: String) = store.createUser(phone).apply { userName = "投瓶人" }.also { other ->
        synchronized(store) { Catalog.tips[0].tips.forEach { Bottle(store.newId(), other.uid, "${Catalog.ART}/v.mp3", 5, Catalog.motions[0], it.id).also { b -> store.bottles[b.id] = b } } }
    }

    @Test
    fun othersBottlesShowUnderATipAndInTheirHouse() {
        throwBottles("13820000102")
        val tips = Catalog.tips[0].tips
        logInToHome("13820000103")
        openRecorder()
        host.tap("tip_title") // the tip category's moments
        assertTrue(waitFor { host.current is TipsMomentActivity && text("user_name") == "投瓶人" })
        host.tap("user_img")
        assertTrue(waitFor { host.current is OtherUserHouseActivity })
        host.tap("tv_other_bottle")
        // Finding the second tip's content shows that the other user's list holds more than the
        // first seeded bottle.
        assertTrue(waitFor { host.current is OtherBottleActivity && host.find(tips[1].content) != null })
    }

    @Test
    fun aPickedBottleIsAnsweredByText() {
        val owner = throwBottles("13820000104")
        logInToHome("13820000105")
        host.tap("tv_enter_world")
        assertTrue(waitFor { host.current is WorldActivity })
        host.tap("iv_more_option")
        host.tap("捞瓶子")
        assertTrue(waitFor { host.current is PickBottleActivity && text("user_name") == "投瓶人" })
        host.tap("iv_message")
        assertTrue(waitFor { host.find("edit_text") != null })
        host.type("edit_text", "你好")
        host.tap("btn_save")
        // orEmpty turns a missing conversation into an empty list, so polling can start before the
        // reply is sent.
        val chat = { EMClient.getInstance().chatManager().getConversation(owner.uid, null, false)?.allMessages.orEmpty() }
        // The reply produces two messages, and both must reach SUCCESS status.
        assertTrue(waitFor { chat().size == 2 && chat().all { it.status() == EMMessage.Status.SUCCESS } })
        // The first message carries the bottle-reply type attribute, and the second holds the
        // typed text.
        assertEquals("\$action_bottle_reply\$", chat()[0].getStringAttribute("type", null))
        assertEquals("你好", (chat()[1].body as EMTextMessageBody).message)
    }
}
