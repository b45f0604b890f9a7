package com.telvifen.features.share

import android.widget.TextView
import com.message.presentation.components.ApiManager
import com.telvifen.AppTest
import com.telvifen.features.home.decorate.album.DecoSuitAlbumLockingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import server.BackendServer

class InviteCodeTest : AppTest() {

    @Test
    fun aFiveCharacterCodeReachesTheServerAndAWrongOneIsRefused() {
        val inviter = BackendServer.store.createUser("13800138010")
        host.start()
        host.tap("login")
        logIn("13800138011")
        // the invite screen opens the code dialog on its own when a code comes with it
        ShareForNewSuitAlbumActivity.launch(host.current, "0000", "share")
        // the dialog ignores a commit while a request is in flight: the screen's own code loads first
        assertTrue(waitFor { (host.find("invite_code") as? TextView)?.text?.length == 5 })
        host.tap("btn_commit")
        assertEquals("请输入5位数邀请码", ShadowToast.getTextOfLatestToast())
        host.type("edit_code", "00000")
        host.tap("btn_commit")
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == "邀请码不存在" })
        assertTrue(host.current is ShareForNewSuitAlbumActivity)

        host.type("edit_code", inviter.inviteCode)
        host.tap("btn_commit")
        assertTrue(waitFor { host.current is DecoSuitAlbumLockingActivity })
        assertEquals(inviter.uid, BackendServer.store.users[ApiManager.userId()]!!.invitedBy)
    }
}
