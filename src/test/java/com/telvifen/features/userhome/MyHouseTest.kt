package com.telvifen.features.userhome

import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.LPublishMomentRequest
import com.telvifen.AppTest
import com.telvifen.R
import com.telvifen.features.comment.CommentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import server.Moment

class MyHouseTest : AppTest() {
    private fun text(id: String) = (host.find(id) as? TextView)?.text?.toString()

    @Test
    fun theProfileEditorRenamesTheUserAndTheHouseKeepsAGreetingAndItsMoments() {
        logInToHome("13820000401")
        val me = BackendServer.store.users[ApiManager.userId()]!!
        BackendServer.store.grantHonor(me.uid, 1) // the house shows moments beside the honors
        listOf("第一条", "第二条", "第三条").forEach { BackendServer.store.moments.add(Moment("house-$it", me.uid, LPublishMomentRequest(text = it))) }
        host.tap("user_info")
        assertTrue(waitFor { host.current is MyHouseActivity && text("user_id") == "ID:${me.identityCode}" })

        host.tap("user_head_sdv")
        assertTrue(host.current is ProfileSettingEditorActivity)
        host.type("et_user_name", "")
        host.tap("save")
        assertEquals("请设置你的姓名", ShadowToast.getTextOfLatestToast())
        host.type("et_user_name", "小明")
        host.pass(350) // the save button takes no second tap within 300 ms
        host.tap("save")
        assertTrue(waitFor { host.current is MyHouseActivity && text("user_name") == "小明" })
        assertEquals("小明", me.userName)

        host.tap("rl_edit_self_info")
        host.type("edit_text", "你好呀")
        host.tap("btn_save")
        // and the greeting is read back, with its id, so the next save changes it (no request is left out)
        assertTrue(waitFor { text("tv_self_info") == "你好呀" && !ApiManager.isBusy() })
        assertEquals("你好呀", me.greetings.first().text)
        host.tap("rl_edit_self_info")
        host.type("edit_text", "再见")
        host.tap("btn_save")
        assertTrue(waitFor { text("tv_self_info") == "再见" })
        assertEquals(listOf("再见"), me.greetings.map { it.text }) // the greeting is changed, not added

        // moments deleted from their comment pages: the newest, at the top, then the oldest, whose row
        // has moved up since it was shown
        for (text in listOf("第三条", "第一条")) {
            host.current.findViewById<RecyclerView>(R.id.recycle_view).scrollBy(0, 10_000) // down to the moments
            assertTrue(waitFor { host.find(text) != null })
            host.tap(text)
            assertTrue(waitFor { host.current is CommentActivity && host.find(text) != null })
            host.tap("tv_save")
            val sheet = host.find("list_view") as ListView
            sheet.performItemClick(sheet.getChildAt(1), 1, 1)
            host.settle()
            host.tap("确定删除")
            assertTrue(waitFor { host.current is MyHouseActivity && host.find(text) == null })
        }
        assertTrue(host.find("第二条") != null)
    }
}
