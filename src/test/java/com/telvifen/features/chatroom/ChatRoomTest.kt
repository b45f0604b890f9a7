package com.telvifen.features.chatroom

import android.widget.TextView
import com.message.presentation.model.apistore.ConfigStore
import com.telvifen.AppTest
import com.telvifen.R
import com.telvifen.features.chatroom.music.MusicListImportActivity
import com.telvifen.features.world.WorldActivity
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import server.BackendServer
import server.Room
import server.Store
import server.User
import java.net.HttpURLConnection
import java.net.URL

/** Voice chat rooms from the world's rooms page: another user's six-seat room, then the user's own room. */
class ChatRoomTest : AppTest() {
    private val store get() = BackendServer.store

    /** The world keeps its last tab for the process; the next test starts as a new process would, on the first. */
    @After
    fun worldOnItsFirstTab() {
        ConfigStore.configApiStore.tabPosition = 0
    }

    private fun text(id: Int) = host.current.findViewById<TextView>(id).text.toString()

    private fun chat(me: User, text: String): Boolean {
        host.type("et_chat_input", text)
        host.tap("tv_send")
        return waitFor { host.find("${me.userName}: $text") != null }
    }

    /** Another user's call to the server, as their device would make it. */
    private fun post(u: User, path: String, json: String) =
        (URL("http://127.0.0.1:$port$path").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Authorization", store.newSession(u).token)
            setRequestProperty("Content-Type", "application/json")
            outputStream.use { it.write(json.toByteArray()) }
            inputStream.readBytes().decodeToString()
        }

    @Test
    fun aUserJoinsAnotherUsersRoomGoesOnTheMicThenOpensAndClosesTheirOwn() {
        store.rooms.values.forEach { it.open = false }
        val other = store.createUser("13830000101")
        val room = Room("r100", "cr100", other.uid, Store.CHAT_ROOM, "六人房", 3)
        store.rooms[room.roomId] = room
        val me = store.createUser("13830000100")
        store.grantHonor(me.uid, 1) // rooms are opened by holders of the newcomer medal
        logInToHome("13830000100")
        host.tap("tv_enter_world")
        host.tap("房间")
        assertTrue(waitFor { host.find("六人房") != null })

        host.tap("tv_enter_room")
        assertTrue(waitFor { host.current is ChatRoomHomeActivity && room.audience.containsKey(me.uid) })
        assertEquals("六人房", text(R.id.tv_room_title))
        assertTrue(waitFor { text(R.id.tv_person_num) == "2人" && host.find(other.userName) != null })
        assertTrue(chat(me, "房主好"))
        host.tap("iv_more")
        host.tap("switch_mic")
        assertTrue(waitFor { room.applicants.containsKey(me.uid) })
        post(other, "/chatroom/mic/agree/anchor", "{\"roomId\":\"r100\",\"uid\":\"${me.uid}\"}")
        assertTrue(waitFor { host.find(me.userName) != null })
        // the room's mic switch for the user turns off (as from their other device): the audio button follows
        room.micSwitch[me.uid] = 0
        host.tap("iv_more")
        assertTrue(waitFor { (host.find("tv_chat_funcs_audio") as? TextView)?.text == "闭麦" })
        host.back()
        host.tap("iv_close")
        assertTrue(waitFor { host.current is WorldActivity && !room.audience.containsKey(me.uid) && room.seats.isEmpty() })

        host.tap("tv_create_chat_room")
        host.type("et_title", "晚安电台")
        host.tap("start_chat_room")
        // the room is set up from its info (a close before that leaves with the room open)
        assertTrue(waitFor { host.current is ChatRoomHomeActivity && text(R.id.tv_person_num) == "1人" })
        val mine = store.rooms.values.single { it.open && it.hostUid == me.uid }
        assertEquals("晚安电台", mine.title)
        assertEquals("晚安电台", text(R.id.tv_room_title))
        assertTrue(chat(me, "欢迎"))
        // a guest on the mic, once the audience list has been seen, is taken off it from their seat
        val guest = store.createUser("13830000104")
        val inMine = "{\"roomId\":\"${mine.roomId}\"}"
        mine.autoPass = 1
        post(guest, "/chatroom/audience/enter", inMine)
        post(guest, "/chatroom/mic/apply", inMine)
        assertTrue(waitFor { host.find(guest.userName) != null })
        host.tap("iv_audience")
        assertTrue(waitFor { host.find(guest.userName, 2) != null })
        host.back()
        host.tap(guest.userName)
        assertTrue(waitFor { host.find("下麦") != null })
        host.tap("下麦")
        assertTrue(waitFor { mine.seats.isEmpty() })
        host.back()
        host.tap("iv_close")
        host.tap("确定")
        assertTrue(waitFor { host.current is WorldActivity && !mine.open })
    }

    @Test
    fun withoutTheNewcomerMedalNoRoomIsCreated() {
        logInToHome("13830000102")
        host.tap("tv_enter_world")
        host.tap("房间")
        host.tap("tv_create_chat_room")
        assertTrue(waitFor { host.find("你尚未通过元音新人考试，还不能创建聊天室") != null })
        assertTrue(host.current is WorldActivity)
    }

    @Test
    fun theHostImportsAPlaylistAndPlaysATrack() {
        val me = store.createUser("13830000103")
        store.grantHonor(me.uid, 1)
        logInToHome("13830000103")
        host.tap("tv_enter_world")
        host.tap("房间")
        host.tap("tv_create_chat_room")
        host.type("et_title", "歌房")
        host.tap("start_chat_room")
        assertTrue(waitFor { host.current is ChatRoomHomeActivity && text(R.id.tv_person_num) == "1人" }) // set up: its panels are there
        host.tap("iv_more")
        host.tap("music_platform")
        host.tap("tv_import_music")
        host.type("et_music_list", "歌单 (来自@网易云音乐) https://music.example/playlist?id=42")
        host.tap("setting") // the share marker before the link ends no link: nothing is imported
        assertTrue(host.current is MusicListImportActivity)
        host.type("et_music_list", "分享歌单 https://music.example/playlist?id=42 (来自@网易云音乐)")
        host.tap("setting")
        assertTrue(waitFor { host.current is ChatRoomHomeActivity && host.find("歌单42") != null })
        host.tap("歌单42")
        assertTrue(waitFor { host.find("曲目1") != null })
        host.tap("曲目1")
        assertTrue(waitFor { host.find("iv_music_disc") != null }) // the room's disc turns while a track plays
    }
}
