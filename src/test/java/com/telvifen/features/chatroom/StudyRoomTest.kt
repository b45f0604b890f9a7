/*
 * Covers the home's study rooms: creating and closing one's own, then joining another user's. The
 * first test closes every stored room and seeds one study room hosted by another user. It grants
 * medal 1 so the user may create a room. The second test skips that grant, so creation must be
 * refused and no open room may belong to the user. text and title read views of the current
 * activity, so they are called only once ChatRoomHomeActivity is in front.
 */
package com.telvifen.features.chatroom

import android.widget.TextView
import com.telvifen.AppTest
import com.telvifen.R
import com.telvifen.general.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import server.BackendServer
import server.Room
import server.Store

/** The home's study rooms: opening one's own, and being matched into another user's. */
class StudyRoomTest : AppTest() {
    private val store get() = BackendServer.store

    private fun text(id: Int) = host.current.findViewById<TextView>(id).text.toString()
    private fun title() = text(R.id.tv_room_title)

    @Test
    fun aUserOpensAndClosesAStudyRoomThenIsMatchedIntoAnother() {
        // Closing every room already in the store keeps rooms from earlier tests out of the join
        // below.
        store.rooms.values.forEach { it.open = false }
        val other = store.createUser("13830000111").apply { sex = 1 } // made a role, so the room shows its look
        val theirs = Room("s110", "cs110", other.uid, Store.STUDY_ROOM, "${other.userName}的自习室", 2)
        store.rooms[theirs.roomId] = theirs
        val me = store.createUser("13830000110")
        store.grantHonor(me.uid, 1)
        logInToHome("13830000110")

        host.tap("btn_create_study_room")
        // the room is set up from its info (a close before that leaves with the room open)
        assertTrue(waitFor { host.current is ChatRoomHomeActivity && text(R.id.tv_person_num) == "1人" })
        // single() also checks that the user hosts exactly one open study room.
        val mine = store.rooms.values.single { it.open && it.hostUid == me.uid && it.type == Store.STUDY_ROOM }
        assertEquals("${me.userName}的自习室", title())
        host.tap("iv_close")
        // As host, a close needs the confirmation, and the room's open flag drops once the close
        // reaches the server.
        host.tap("确定")
        assertTrue(waitFor { host.current is MainActivity && !mine.open })

        host.tap("btn_join_study_room")
        assertTrue(waitFor { host.current is ChatRoomHomeActivity && theirs.audience.containsKey(me.uid) })
        assertEquals(theirs.title, title())
        // As a member of the audience, a close leaves without confirmation and takes the user out
        // of the room's audience.
        host.tap("iv_close")
        assertTrue(waitFor { host.current is MainActivity && !theirs.audience.containsKey(me.uid) })
    }

    @Test
    fun withoutTheNewcomerMedalTheHomeRefusesAStudyRoom() {
        logInToHome("13830000112")
        host.tap("btn_create_study_room")
        assertTrue(waitFor { host.find("你尚未通过元音新人考试，还不能创建自习室") != null })
        assertTrue(host.current is MainActivity)
        assertTrue(store.rooms.values.none { it.open && it.hostUid == store.userByPhone("13830000112")!!.uid })
    }
}
