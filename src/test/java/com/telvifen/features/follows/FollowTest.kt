/*
 * Follows an author from the world feed, then checks the follows screen's tabs and counts. The
 * test seeds an author with one moment and a fan who already follows the user, so the home shows a
 * news bubble on sign-in. onPage tells which pager page a text sits on by walking up from the
 * found view through its parents to the visible fragment's root view.
 */
package com.telvifen.features.follows

import android.view.View
import android.widget.TextView
import com.message.presentation.model.response.LPublishMomentRequest
import com.telvifen.AppTest
import com.telvifen.features.userhome.OtherUserHouseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import server.BackendServer
import server.Moment

class FollowTest : AppTest() {

    private fun text(id: String) = (host.find(id) as? TextView)?.text?.toString()

    /** The text is on the page the pager shows (its primary page). */
    private fun onPage(text: String): Boolean {
        // The fragment whose userVisibleHint is set is taken as the shown page, and its root view
        // marks that page.
        val page = (host.current as FollowsActivity).supportFragmentManager.fragments.firstOrNull { it.userVisibleHint }?.view
        // The walk stops at the first parent that isn't a View. A text outside the shown page, or
        // not found at all, therefore gives false.
        return generateSequence(host.find(text)) { it.parent as? View }.any { it == page }
    }

    @Test
    fun followingFromTheFeedFillsTheListsAndTheCounts() {
        val store = BackendServer.store
        val author = store.createUser("13810000011").apply { userName = "作者乙" }
        store.moments.add(Moment("follow-test", author.uid, LPublishMomentRequest(text = "作者乙的动态")))
        val me = store.createUser("13810000010")
        val fan = store.createUser("13810000012").apply { userName = "粉丝丙" }
        store.follow(fan.uid, me.uid)
        logInToHome("13810000010")
        assertTrue(waitFor { host.find("little_bubble") != null }) // news: a new fan

        host.tap("tv_enter_world")
        reloadWorldFeed()
        assertTrue(waitFor { host.find("作者乙") != null })
        host.tap("作者乙")
        assertTrue(waitFor { host.current is OtherUserHouseActivity && text("tv_follow") == "加关注" })
        host.tap("btn_follow")
        assertTrue(waitFor { text("tv_follow") == "已关注" })
        // The follow is checked on the store's user object as well as on the button's label.
        assertTrue(me.follows.contains(author.uid))

        FollowsActivity.launch(host.current, 2) // as the new-fan notice opens it: on the fans
        host.settle()
        assertNotNull(host.find("拒绝")) // the prompt to turn notifications on
        host.tap("拒绝")
        // The counts are one followed (the author) and one fan. Mutual is 0 because neither follow
        // goes both ways.
        assertTrue(waitFor { text("follows_bar") == "我关注的\n1" && onPage("粉丝丙") })
        assertEquals("关注我的\n1", text("fans_bar"))
        assertEquals("互相关注\n0", text("friend_bar"))
        host.tap("follows_bar")
        // Tapping follows_bar swaps the shown page, so the author is found on it and the fan no
        // longer is.
        assertTrue(waitFor { onPage("作者乙") && !onPage("粉丝丙") })
    }
}
