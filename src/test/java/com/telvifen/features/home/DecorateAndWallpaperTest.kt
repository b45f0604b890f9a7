package com.telvifen.features.home

import android.widget.TextView
import com.google.gson.Gson
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.LWraperConfig
import com.message.presentation.util.FileHelper
import com.telvifen.AppTest
import com.telvifen.features.wallpaper.InteractionWallpaper
import com.telvifen.general.App
import com.telvifen.model.response.LEngineResource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import server.BackendServer

class DecorateAndWallpaperTest : AppTest() {

    @Test
    fun theSavedLookIsWhatTheLiveWallpaperShows() {
        logInToHome("13820000301")
        val config = FileHelper.getWraperConfigFile()
        host.tap("decorate")
        host.tap("Clothes")
        host.tap("img_dress") // the free first clothes, worn already: its package came down with the role
        host.tap("deco_confirm")
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "保存成功" })
        val saved = BackendServer.store.users[ApiManager.userId()]!!
        assertEquals(1, saved.hadSuit)

        host.tap("tv_wallpaper")
        host.tap("知道了")
        assertTrue(waitFor { config.exists() })
        val wallpaper = Gson().fromJson(config.readText(), LWraperConfig::class.java)
        val res = saved.res!!
        assertEquals(Gson().toJson(res.suits!![res.currentIndex].collection), Gson().toJson(Gson().fromJson(wallpaper.userConfig, LEngineResource::class.java).components))
        // the host, as the phone's live-wallpaper preview, runs the wallpaper: its engine sets up on the config
        assertTrue(waitFor { App.getInstance().wallPaperModelId != -1 })
        assertTrue(host.show().contains("wallpaper: ${InteractionWallpaper::class.java.name}"))
    }

    @Test
    fun aBubbleOnTheHomeIsCollectedForItsCoins() {
        logInToHome("13820000302")
        assertTrue(waitFor { (host.find("bubble_1") as? TextView)?.text == "10" })
        val gold = { (host.find("tv_gold_num") as TextView).text.toString().toInt() }
        val before = gold()
        host.tap("bubble_1")
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "领取成功" && gold() == before + 10 })
        assertEquals(10, BackendServer.store.users[ApiManager.userId()]!!.coins)
    }

    @Test
    fun aDressBoughtWithCoinsIsUnlockedAtOnceAndSaved() {
        logInToHome("13820000303")
        val user = BackendServer.store.users[ApiManager.userId()]!!
        BackendServer.store.addCoins(user.uid, 300)
        host.tap("decorate")
        host.tap("Clothes")
        host.tap("img_dress 3") // the third clothes, locked: 300 coins
        assertTrue(waitFor { host.find("300兑换") != null && host.find("btn_cancel")!!.isSelected }) // the coins cover it
        host.tap("300兑换")
        // back in the wear panel, only the fourth clothes keeps its lock
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "解锁装扮成功" && host.find("dress_lock") != null && host.find("dress_lock", 2) == null })
        assertTrue(user.goods.contains("goods_deco_1_clothes_3"))
        host.tap("deco_confirm")
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "保存成功" })
        assertEquals("deco_1_clothes_3", user.res!!.suits!![0].collection!!.single { it.type == "Clothes" }.componentId)
    }

    @Test
    fun aSecondSaveOnTheStillSelectedTabKeepsOneItemOfItsType() {
        logInToHome("13820000304")
        val user = BackendServer.store.users[ApiManager.userId()]!!
        for (shoes in listOf(2, 1)) {
            host.tap("decorate")
            if (shoes == 2) host.tap("Shoes") // the second time, the tab is still the selected one
            host.tap("img_dress $shoes")
            host.tap("deco_confirm")
            // and the home is back (the wear panel gone): a tap while the home slides back in is dropped
            assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "保存成功" && user.res!!.suits!![0].collection!!.any { it.componentId == "deco_1_shoes_$shoes" } && host.find("img_dress") == null })
            ShadowToast.reset()
        }
        assertEquals(listOf("deco_1_shoes_1"), user.res!!.suits!![0].collection!!.filter { it.type == "Shoes" }.map { it.componentId })
    }
}
