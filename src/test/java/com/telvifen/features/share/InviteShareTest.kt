/*
 * Opens the invite share screen from the home's coin count and checks that the shown invite code
 * matches the server's record for the logged-in user. Each of the two share targets should then
 * give a failure toast, and neither failure should leave the screen.
 */
package com.telvifen.features.share

import android.widget.TextView
import com.message.presentation.components.ApiManager
import com.telvifen.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import server.BackendServer

class InviteShareTest : AppTest() {

    @Test
    fun myInviteCodeShowsAndWeChatAndQqAreNotInstalled() {
        logInToHome("13820000501")
        host.tap("tv_gold_num")
        // Comparing the code's text on every poll waits for the screen's code to load.
        assertTrue(waitFor { host.find("60元气") != null }) // loaded: until then its loading dialog takes the taps
        host.tap("share")
        // The expected code is read from the server store under the client's own user id.
        val code = BackendServer.store.users[ApiManager.userId()]!!.inviteCode
        assertTrue(waitFor { (host.find("invite_code") as TextView).text == code })
        host.tap("share_wechat")
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "分享失败" })
        host.tap("share_qq")
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "请安装QQ" })
        assertTrue(host.current is ShareForNewSuitAlbumActivity)
    }
}
