package com.telvifen.features.userhome

import android.widget.TextView
import com.message.presentation.components.ApiManager
import com.telvifen.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import server.BackendServer

class MyHouseTest : AppTest() {
    private fun text(id: String) = (host.find(id) as? TextView)?.text?.toString()

    @Test
    fun theProfileEditorRenamesTheUserAndTheHouseKeepsAGreeting() {
        logInToHome("13820000401")
        val me = BackendServer.store.users[ApiManager.userId()]!!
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
    }
}
