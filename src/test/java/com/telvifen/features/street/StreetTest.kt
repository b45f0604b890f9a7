package com.telvifen.features.street

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.message.presentation.model.apistore.ConfigStore
import com.telvifen.AppTest
import com.telvifen.R
import com.telvifen.features.home.CreateStreetGroupActivity
import com.telvifen.features.message.ChatActivity
import com.telvifen.features.message.MessageActivity
import com.telvifen.features.street.city.ContinentDetailActivity
import com.telvifen.features.street.city.ContinentListActivity
import com.telvifen.features.world.WorldActivity
import com.yalantis.ucrop.UCrop
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import server.BackendServer
import java.io.File

/** The world's streets: a city's street joined and chatted in, the message centre, and a street made by the city's owner (its first to join a street). */
class StreetTest : AppTest() {
    private val store get() = BackendServer.store

    /** The world keeps its last tab for the process; the next test starts as a new process would, on the first. */
    @After
    fun worldOnItsFirstTab() {
        ConfigStore.configApiStore.tabPosition = 0
    }

    @Test
    fun aUserJoinsAStreetChatsThereAndAsTheCitysOwnerMakesAnother() {
        store.rooms.values.forEach { it.open = false } // the rooms page shows just the streets' card
        val city = store.cities.values.first()
        logInToHome("13830000120")
        val me = store.userByPhone("13830000120")!!
        host.tap("tv_enter_world")
        host.tap("房间")
        assertTrue(waitFor { host.find("flt_container") != null })
        host.tap("flt_container")
        // the city list's own rows (the rooms page behind it names the cities too)
        assertTrue(waitFor { ((host.current as? ContinentListActivity)?.findViewById<RecyclerView>(R.id.recycle_view)?.childCount ?: 0) > 0 })
        host.tap(city.name)
        assertTrue(waitFor { host.current is ContinentDetailActivity && host.find("海边小屋") != null })
        assertNull(host.find("创建城市"))
        val street = store.groups.values.first { it.cityId == city.id && it.name == "海边小屋" }

        host.tap("加入城市")
        assertTrue(waitFor { host.current is ChatActivity && street.members.contains(me.uid) })
        host.tap("拒绝") // notifications
        host.type("et_sendmessage", "大家好")
        host.tap("btn_send")
        assertTrue(waitFor { host.find("大家好") != null })
        // its notifications turned off on the street's page
        host.tap("iv_group_detail")
        assertTrue(waitFor { host.current is StreetDetailActivity && host.find("sct_top_message") != null })
        host.tap("sct_top_message")
        assertTrue(waitFor { me.mutedGroups.contains(street.id) })
        host.back()
        host.back()

        // the first to join one of the city's streets owns the city: its page now has the create button
        assertTrue(waitFor { host.current is ContinentDetailActivity })
        host.back()
        host.tap(city.name)
        assertTrue(waitFor { host.current is ContinentDetailActivity && host.find("创建城市") != null })
        host.tap("创建城市")
        assertTrue(host.current is CreateStreetGroupActivity)
        host.type("et_title", "新街")
        host.type("edit_text", "新开的街")
        // the picture picker and the cropper are outside the app (the cropper is native): the crop's answer
        val picture = File(host.app.cacheDir, "street.png")
        picture.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(host.current).callOnActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(picture)))
        host.tap("start_chat_room")
        assertTrue(waitFor { host.current is ChatActivity && host.find("新街") != null })
        assertTrue(store.groups.values.any { it.cityId == city.id && it.name == "新街" && it.ownerUid == me.uid })

        repeat(6) { if (host.current !is WorldActivity) host.back() }
        host.tap("btn_bottom_message")
        assertTrue(waitFor { host.current is MessageActivity && host.find("海边小屋") != null })
        host.tap("海边小屋")
        assertTrue(waitFor { host.current is ChatActivity && host.find("大家好") != null })
    }
}
