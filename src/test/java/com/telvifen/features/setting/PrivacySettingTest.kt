/*
 * Sets who may send messages to medal holders on the privacy screen. It checks the server's record
 * after leaving the screen, then checks that the chosen medal is ticked when the screen opens
 * again.
 */
package com.telvifen.features.setting

import android.widget.ImageView
import com.telvifen.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import server.BackendServer

class PrivacySettingTest : AppTest() {

    @Test
    fun aMedalChosenForMessagesIsSavedAndTickedOnReopening() {
        val me = BackendServer.store.createUser("13820000281")
        logInToHome("13820000281")
        host.tap("user_info")
        host.tap("ic_setting")
        host.tap("tv_privacy")
        // the medals and then the saved settings are loaded (anyone may send messages)
        assertTrue(waitFor { host.find("iv_msg_anyone") != null })
        host.tap("msg_medal")
        assertTrue(waitFor { host.find("学霸") != null && host.find("热心人") != null })
        // The first medal row is ticked. The checks below expect chatAllow 3 and honors [1] on the
        // server.
        host.tap("iv_select")
        // The server values are awaited only after going back, once the screen is left.
        host.back()
        assertTrue(waitFor { me.chatAllow == 3 })
        assertEquals(listOf(1), me.chatHonors)
        host.tap("tv_privacy")
        assertTrue(waitFor { (host.find("iv_select") as? ImageView)?.isSelected == true })
    }
}
