/*
 * Covers the world feed from the user's side. It likes, comments on and publishes a moment,
 * publishes with two pictures, is refused publishing without the newcomer medal, and replies to a
 * comment from a moment's detail page. Each test first seeds users and moments directly in the
 * in-memory backend and logs in. It then enters the world through enterWorld and checks both the
 * screen and the server's records.
 */
package com.telvifen.features.world

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.message.presentation.model.response.LPublishMomentRequest
import com.telvifen.AppTest
import com.telvifen.R
import com.telvifen.features.comment.CommentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import server.BackendServer
import server.Comment
import server.Moment

class WorldFeedTest : AppTest() {

    /** The world page, its feed loaded afresh (a second tap on the world button within 300 ms). */
    private fun enterWorld() {
        host.tap("tv_enter_world")
        reloadWorldFeed()
    }

    @Test
    fun anotherUsersMomentTakesALikeAndACommentAndAPublishedMomentShows() {
        val store = BackendServer.store
        // The other user's name is set here so that their moment and its author show in the feed.
        val other = store.createUser("13810000002").apply { userName = "邻居甲" }
        val moment = Moment("world-test", other.uid, LPublishMomentRequest(text = "邻居甲的动态"))
        store.moments.add(moment)
        val me = store.createUser("13810000001")
        store.grantHonor(me.uid, 1) // the newcomer exam's medal, which commenting and publishing ask for
        logInToHome("13810000001")
        enterWorld()
        assertTrue(waitFor { host.find("邻居甲的动态") != null })

        host.tap("iv_praise")
        assertTrue(waitFor { host.find("共收到1次心动") != null })
        // The like is recorded under the liking user's uid.
        assertTrue(moment.likes.containsKey(me.uid))

        host.tap("iv_comment")
        host.type("edit_view", "写得真好")
        host.tap("btn_send")
        // A comment shows in the feed as the commenter's name, a colon and the text.
        assertTrue(waitFor { host.find("${me.userName}:写得真好") != null })
        assertEquals("写得真好", moment.comments.single().content)

        host.tap("iv_more_option")
        host.tap("tv_publish_moment")
        host.type("publish_content", "我的第一条动态")
        host.tap("func_hashtag")
        // The topic list loads before a topic can be tapped. The chosen topic later shows as
        // tv_topic on the published moment.
        assertTrue(waitFor { host.find("唱歌给你听") != null })
        host.tap("唱歌给你听")
        host.tap("publish")
        assertTrue(waitFor { host.current is WorldActivity && host.find("我的第一条动态") != null })
        assertEquals("唱歌给你听", (host.find("tv_topic") as TextView).text.toString())
        // last picks the user's newest moment, which is the one just published.
        assertEquals("我的第一条动态", store.moments.last { it.uid == me.uid }.req.text)
    }

    @Test
    fun aMomentWithTwoOfTheDevicesPicturesReachesTheServer() {
        val me = BackendServer.store.createUser("13810000004")
        // The medal is granted here as well, since publishing asks for it.
        BackendServer.store.grantHonor(me.uid, 1)
        logInToHome("13810000004")
        enterWorld()
        host.tap("iv_more_option")
        host.tap("tv_publish_moment")
        host.tap("fl_publish_img")
        val grid = host.find("media_recycle_view") as RecyclerView
        // The picker is expected to list three pictures from the device.
        assertTrue(waitFor { grid.childCount == 3 }) // the device's pictures
        grid.getChildAt(0).findViewById<View>(R.id.media_select).performClick()
        // Pauses 350 ms before the second select, as the other tests do between taps that the app
        // spaces out.
        host.pass(350)
        grid.getChildAt(1).findViewById<View>(R.id.media_select).performClick()
        host.tap("btn_confirm")
        host.tap("publish")
        // The moment counts only once both selected pictures reach the server with it.
        assertTrue(waitFor { BackendServer.store.moments.any { it.uid == me.uid && it.req.images?.size == 2 } })
    }

    @Test
    fun withoutTheNewcomerMedalPublishingAsksForTheExam() {
        // No medal is granted here, so publishing is refused.
        logInToHome("13810000003")
        enterWorld()
        host.tap("iv_more_option")
        host.tap("tv_publish_moment")
        // The refusal shows as text on the world page, and the publish screen does not open.
        assertNotNull(host.find("你尚未通过元音新人考试，还不能发布动态"))
        assertTrue(host.current is WorldActivity)
    }

    @Test
    fun aTappedCommentInAMomentsDetailIsRepliedTo() {
        val store = BackendServer.store
        val other = store.createUser("13810000006")
        val moment = Moment("reply-test", other.uid, LPublishMomentRequest(text = "邻居乙的动态"))
        // The seeded comment's id comes from the store's counter. The reply below must carry that
        // id as its replyId.
        val first = Comment(store.newId().toLong(), moment.id, other.uid, other.uid, null, "先说一句")
        store.moments.add(moment.apply { comments.add(first) })
        // The replying user is created and given the medal in one step, since commenting asks for
        // it.
        store.grantHonor(store.createUser("13810000007").uid, 1)
        logInToHome("13810000007")
        enterWorld()
        assertTrue(waitFor { host.find("邻居乙的动态") != null })
        host.tap("邻居乙的动态")
        assertTrue(waitFor { host.current is CommentActivity && host.find("先说一句") != null })
        // the moment shows once above its comments, though the loaded list binds the header again
        assertEquals(1, host.current.findViewById<ViewGroup>(R.id.flt_container).childCount)
        // Tapping a comment, rather than the comment button, makes that comment the reply target.
        host.tap("先说一句")
        // the keyboard comes up for the reply, and the box's placeholder goes while it is up
        assertTrue(waitFor { host.find("view_comment") == null })
        host.type("edit_view", "说得对")
        host.tap("btn_send")
        assertTrue(waitFor { moment.comments.size == 2 })
        // replyId is a string, so the numeric id is compared as text.
        assertEquals(first.id.toString(), moment.comments.last().replyId)
    }
}
