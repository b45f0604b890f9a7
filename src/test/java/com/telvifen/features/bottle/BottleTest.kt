package com.telvifen.features.bottle

import android.os.Looper
import com.message.presentation.components.ApiManager
import com.message.presentation.util.FileUtils
import com.telvifen.AppTest
import com.telvifen.features.zone.OtherBottleActivity
import com.telvifen.general.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.BackendServer
import server.Bottle
import server.Catalog
import java.io.File
import java.time.Duration

class BottleTest : AppTest() {
    private val store get() = BackendServer.store

    @Test
    fun aRecordingIsThrownAnotherUsersBottleIsHeardAndMineIsDeleted() {
        logInToHome("13820000101")
        // what the native recorder and mp3 encoder write on a phone (their stand-ins write nothing)
        val wav = FileUtils.getEditAudioFile("audio_world_1.wav").apply { writeBytes(ByteArray(4000)) }
        File(wav.parentFile, "audio_world_1.mp3").writeBytes(ByteArray(3000))
        BottlePublishActivity.start(host.current, wav.path, 44100, 1, "床前明月光，疑是地上霜。", 101, Catalog.tips[0].iconUrl, "")
        host.settle()
        host.tap("btn_publish")
        assertTrue(waitFor { host.current is MainActivity })
        val mine = store.bottles.values.single { it.uid == ApiManager.userId() }
        assertEquals(4, mine.duration)
        assertEquals(3000, store.uploads[mine.voiceUrl.substringAfter("/uploads/")]!!.size)

        val other = store.createUser("13820000102")
        synchronized(store) { Bottle(store.newId(), other.uid, "${Catalog.ART}/v.mp3", 5, Catalog.motions[0], 201).also { store.bottles[it.id] = it } }
        OtherBottleActivity.start(host.current, other.uid)
        assertTrue(waitFor { host.find("今天也辛苦了，晚安。") != null })
        host.tap("btn_play")
        assertTrue(waitFor { store.bottles.values.single { it.uid == other.uid }.views == 1 })
        host.back()

        MyBottlePreviewActivity.startFromMyBottle(host.current, mine.id, mine.voiceUrl, "床前明月光，疑是地上霜。", mine.motion?.motionId ?: "", "")
        host.settle()
        host.tap("delete_my_bottle")
        assertTrue(waitFor { host.current is MainActivity && !store.bottles.containsKey(mine.id) })
    }

    @Test
    fun withNoAudioDeviceARecordingGivesNoFileAndIsRefused() {
        logInToHome("13820000103")
        BottleAudioRecordActivity.start(host.current, 101, "读一句诗", "#7A8CFF", Catalog.tips[0].iconUrl, "", "床前明月光，疑是地上霜。", "")
        host.settle()
        host.tap("shoot")
        repeat(8) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); host.settle() }
        host.tap("shoot")
        host.tap("btn_confirm")
        assertEquals("录制失败，再试一下哦～", ShadowToast.getTextOfLatestToast())
        assertTrue(host.current is BottleAudioRecordActivity)
    }
}
