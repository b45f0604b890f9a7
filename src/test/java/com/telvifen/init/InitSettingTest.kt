package com.telvifen.init

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.message.presentation.components.ApiManager
import com.telvifen.AppTest
import com.telvifen.R
import com.telvifen.features.home.decorate.DecoratePanel
import com.telvifen.features.home.manager.HomeManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import server.BackendServer

class InitSettingTest : AppTest() {

    /** Taps the tab, then the dress at this place in its list. */
    private fun choose(tab: String, place: Int) {
        assertTrue(waitFor { host.find(tab) != null }) // the panel slides in
        host.tap(tab)
        // the shown panel's list (the hidden panel's comes first by id)
        var panel = host.find(tab)!!
        while (panel !is DecoratePanel) panel = panel.parent as View
        val dress = { panel.findViewById<RecyclerView>(R.id.dress_bar).findViewHolderForAdapterPosition(place) }
        assertTrue(waitFor { dress() != null })
        dress()!!.itemView.performClick()
        host.settle()
    }

    @Test
    fun theLookChosenAtTheFirstSetUpIsTheHomes() {
        host.start()
        host.tap("login")
        logIn("13820000151")
        host.tap("tv_role_boy")
        host.tap("next_step")
        assertTrue(waitFor { host.current is InitSettingActivity })
        choose("Eyes", 1) // the face panel shows first
        choose("Eyes", 2) // locked: closing its unlock panel keeps the eyes worn before
        assertTrue(waitFor { host.find("close") != null })
        host.tap("close")
        host.tap("tv_wear")
        choose("Clothes", 1)
        host.tap("btn_done")
        toHome()

        assertEquals("deco_1_eyes_2", HomeManager.instance.getFaceId()!!.single { it.type == "Eyes" }.componentId)
        assertEquals("deco_1_clothes_2", HomeManager.instance.getComponentByType("Clothes")!!.componentId)
        val user = BackendServer.store.users[ApiManager.userId()]!!
        assertTrue(waitFor { user.res != null })
        assertEquals(1, user.sex)

        // the home's face panel (捏脸) starts from that look, and its save keeps it
        host.tap("decorate")
        host.tap("deco_face")
        assertNotNull(host.find("Eyes"))
        host.tap("deco_confirm")
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "保存成功" })
        assertEquals("deco_1_eyes_2", user.res!!.faceComponents!!.single { it.type == "Eyes" }.componentId)
        assertEquals("deco_1_clothes_2", user.res!!.suits!![0].collection!!.single { it.type == "Clothes" }.componentId)
    }
}
