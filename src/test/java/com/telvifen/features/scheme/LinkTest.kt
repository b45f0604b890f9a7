/*
 * Opens app links through host.link while signed in and checks where each one lands. An inviteCode
 * link opens the invite screen with its code already in the edit box. An inviteToChatRoom link
 * carrying a study room's id puts the user into that room's audience.
 */
package com.telvifen.features.scheme

import android.widget.EditText
import com.telvifen.AppTest
import com.telvifen.features.chatroom.ChatRoomHomeActivity
import com.telvifen.features.share.ShareForNewSuitAlbumActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import server.BackendServer
import server.Room
import server.Store

class LinkTest : AppTest() {

    @Test
    fun anInviteLinkOpensTheInviteScreenWithItsCode() {
        logInToHome("13820000001")
        host.link("bitsllive2d://gotopage?name=inviteCode&code=AB123")
        assertTrue(waitFor { host.current is ShareForNewSuitAlbumActivity && host.find("edit_code") != null })
        assertEquals("AB123", (host.find("edit_code") as EditText).text.toString())
    }

    @Test
    fun aStudyRoomsInviteLinkEntersThatStudyRoom() {
        val store = BackendServer.store
        val owner = store.createUser("13820000003")
        // The room is stored under its id, which is the roomId the link carries.
        val room = Room("s280", "cs280", owner.uid, Store.STUDY_ROOM, "${owner.userName}的自习室", 2).also { store.rooms[it.roomId] = it }
        val me = store.createUser("13820000002")
        logInToHome("13820000002")
        host.link("bitsllive2d://gotopage?name=inviteToChatRoom&roomId=s280")
        // Being in the room's audience shows that the link joined the room, not just opened its
        // screen.
        assertTrue(waitFor { host.current is ChatRoomHomeActivity && room.audience.containsKey(me.uid) })
    }
}
