/*
 * Checks the message centre's entries against activity seeded as another account. The first test
 * writes a like on the user's moment and a visit to the user straight into the store. It expects
 * the likes page and the house's visitors page to list that account's name. The second test
 * searches for an account by identity code, follows it, and expects it under the friends page's
 * follows tab.
 */
package com.telvifen.features.message

import android.widget.TextView
import com.message.presentation.model.response.LPublishMomentRequest
import com.telvifen.AppTest
import com.telvifen.features.follows.EmotionLikeActivity
import com.telvifen.features.follows.FollowsActivity
import com.telvifen.features.search.SearchActivity
import com.telvifen.features.userhome.MyHouseActivity
import com.telvifen.features.userhome.OtherUserHouseActivity
import com.telvifen.features.zone.VisitorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import server.Moment
import server.Visit

class MessageEntriesTest : AppTest() {
    private val store get() = BackendServer.store

    private fun text(id: String) = (host.find(id) as? TextView)?.text?.toString()

    @Test
    fun likesAndVisitorsListWhatAnotherAccountDid() {
        val me = store.createUser("13820000701")
        val other = store.createUser("13820000702").apply { userName = "来访者" }
        // The moment and the visit are added under one lock on the store, so other code holding
        // that lock never sees one without the other.
        synchronized(store) {
            // The like is keyed by the liker's uid, with the current time as its value.
            store.moments.add(Moment("entries-test", me.uid, LPublishMomentRequest(text = "我的动态")).apply { likes[other.uid] = System.currentTimeMillis() })
            store.visits.add(Visit(store.newId().toLong(), other.uid, me.uid, System.currentTimeMillis()))
        }
        logInToHome("13820000701")
        host.tap("iv_message")
        assertTrue(waitFor { host.current is MessageActivity })
        host.tap("心动")
        assertTrue(waitFor { host.current is EmotionLikeActivity && host.find("来访者") != null })
        // Two backs go from the likes page through the message centre to the home, where user_info
        // opens the user's own house.
        host.back()
        host.back()
        host.tap("user_info")
        assertTrue(waitFor { host.current is MyHouseActivity })
        host.tap("tv_visitor")
        assertTrue(waitFor { host.current is VisitorActivity && host.find("来访者") != null })
    }

    @Test
    fun searchFindsAnAccountByItsIdWhoseFollowShowsInTheFriendsPages() {
        val other = store.createUser("13820000704").apply { userName = "被搜者" }
        logInToHome("13820000703")
        host.tap("iv_message")
        host.tap("添加好友")
        assertTrue(host.current is SearchActivity)
        // Pressing enter with the box empty shows a prompt toast instead of results.
        host.enter("search_edt")
        assertEquals("请输入用户ID", ShadowToast.getTextOfLatestToast())
        host.type("search_edt", other.identityCode)
        host.enter("search_edt")
        assertTrue(waitFor { host.find("被搜者") != null })
        assertEquals("ID：${other.identityCode}", text("ltv_user_Id"))
        host.tap("被搜者")
        assertTrue(waitFor { host.current is OtherUserHouseActivity && text("tv_follow") == "加关注" })
        host.tap("btn_follow")
        assertTrue(waitFor { text("tv_follow") == "已关注" })

        // Two backs leave the account's house and the search for the message centre, whose 好友
        // entry opens FollowsActivity.
        host.back()
        host.back()
        host.tap("好友")
        assertTrue(host.current is FollowsActivity)
        host.tap("拒绝") // the prompt to turn notifications on
        // follows_bar switches to the followed tab, where the count reads 1 and the searched
        // account appears.
        host.tap("follows_bar")
        assertTrue(waitFor { text("follows_bar") == "我关注的\n1" && host.find("被搜者") != null })
    }
}
