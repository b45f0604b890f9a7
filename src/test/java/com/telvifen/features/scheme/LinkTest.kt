package com.telvifen.features.scheme

import android.widget.EditText
import com.telvifen.AppTest
import com.telvifen.features.share.ShareForNewSuitAlbumActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class LinkTest : AppTest() {

    @Test
    fun anInviteLinkOpensTheInviteScreenWithItsCode() {
        logInToHome("13820000001")
        host.link("bitsllive2d://gotopage?name=inviteCode&code=AB123")
        assertTrue(waitFor { host.current is ShareForNewSuitAlbumActivity && host.find("edit_code") != null })
        assertEquals("AB123", (host.find("edit_code") as EditText).text.toString())
    }
}
