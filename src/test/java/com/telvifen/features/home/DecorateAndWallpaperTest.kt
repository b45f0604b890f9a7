package com.telvifen.features.home

import com.google.gson.Gson
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.LUserResConfig
import com.message.presentation.model.response.LWraperConfig
import com.message.presentation.util.FileHelper
import com.telvifen.AppTest
import com.telvifen.features.wallpaper.InteractionWallpaper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast
import server.BackendServer

class DecorateAndWallpaperTest : AppTest() {

    @Test
    fun theSavedLookIsWhatTheLiveWallpaperShows() {
        logInToHome("13820000301")
        val config = FileHelper.getWraperConfigFile()
        host.tap("decorate")
        host.tap("Clothes")
        host.tap("img_dress") // its art can't be downloaded here, so the look keeps what it wears
        host.tap("deco_confirm")
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "保存成功" })
        val saved = BackendServer.store.users[ApiManager.userId()]!!
        assertEquals(1, saved.hadSuit)

        host.tap("tv_wallpaper")
        host.tap("知道了")
        assertTrue(waitFor { config.exists() })
        val wallpaper = Gson().fromJson(config.readText(), LWraperConfig::class.java)
        assertEquals(Gson().toJson(saved.res), Gson().toJson(Gson().fromJson(wallpaper.userConfig, LUserResConfig::class.java)))
        assertNotNull(Robolectric.buildService(InteractionWallpaper::class.java).create().get().onCreateEngine())
    }
}
