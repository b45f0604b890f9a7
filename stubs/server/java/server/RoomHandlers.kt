/*
 * The backend stand-in's voice chat rooms and study rooms (see BackendServer): creating, listing,
 * entering and leaving rooms, the host's settings, the mic seats and requests, study-room matching,
 * anonymous names, lotteries, coins for time spent, the live-room configuration, and the music site
 * that playlists are imported from (a stand-in: silent tracks kept in the object store).
 */
package server

import com.message.presentation.components.db.entities.ChatMusicListBean
import com.message.presentation.components.db.entities.MusicBean
import com.message.presentation.model.response.GroupCity
import com.message.presentation.model.response.LAddVirtualCoinResult
import com.message.presentation.model.response.LAudienceResult
import com.message.presentation.model.response.LAuidenBean
import com.message.presentation.model.response.LChatConfig
import com.message.presentation.model.response.LChatRoomInfo
import com.message.presentation.model.response.LCreateChatRoomRequest
import com.message.presentation.model.response.LCreateChatRoomResult
import com.message.presentation.model.response.LGlobalConfig
import com.message.presentation.model.response.LJoinLotteryResult
import com.message.presentation.model.response.LListResult
import com.message.presentation.model.response.LLiveTag
import com.message.presentation.model.response.LLotteryWinner
import com.message.presentation.model.response.LMatchRoomInfo
import com.message.presentation.model.response.LRoomListItem
import com.message.presentation.model.response.LStartLotteryResult
import com.message.presentation.model.response.LChatThemeBg
import com.message.presentation.model.response.LVirtualNameResult
import com.message.presentation.model.response.LinkMic
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.UUID

object RoomHandlers {
    private const val LOTTERY_GAP = 60_000L
    private const val AUDIENCE_PAGE = 20
    private const val MUSIC_TRACKS = 3

    /** A track's audio: one second of silence as a WAV file (8 kHz, 8-bit mono PCM). */
    private val silence: ByteArray = ByteBuffer.allocate(44 + 8000).order(ByteOrder.LITTLE_ENDIAN).apply {
        put("RIFF".toByteArray()); putInt(36 + 8000); put("WAVEfmt ".toByteArray()); putInt(16)
        putShort(1); putShort(1); putInt(8000); putInt(8000); putShort(1); putShort(8)
        put("data".toByteArray()); putInt(8000)
        while (hasRemaining()) put(0x80.toByte())
    }.array()

    fun register(r: Routes) {
        // ---- configuration
        val config: (Call) -> Any? = { _ ->
            LChatConfig(LGlobalConfig(LGlobalConfig.LiveParam("iroom-stand-in", 0, 0, 0, "127.0.0.1"), Catalog.themes, Catalog.roomTags, 30))
        }
        r.get("/room/config", config)
        r.get("/zoo/chat/config", config)

        // ---- lists
        r.get("/chatroom/list") { c ->
            val me = c.user
            // study rooms are matched, not listed: a type 2 item, after the first page's rooms, is the card
            // of the cities' streets
            val all = c.store.rooms.values.filter { it.open && it.isPublic == 1 && it.type == Store.CHAT_ROOM }
                .sortedWith(compareByDescending<Room> { it.audience.size }.thenByDescending { it.createTime })
            val size = c.qInt("size", 10).coerceIn(1, 100)
            val page = all.drop((c.qInt("page", 1).coerceAtLeast(1) - 1) * size).take(size)
            val streets = if (c.qInt("page", 1) > 1) emptyList()
                else listOf(LRoomListItem(2, LChatRoomInfo(city = c.store.cities.values.map { GroupCity(it.id, it.name, it.intro, it.icon) })))
            LListResult(page.map { LRoomListItem(it.type, info(c.store, it, me)) } + streets, all.size)
        }
        r.get("/chatroom/list/friends") { c ->
            val me = c.user
            val list = c.store.rooms.values.filter { it.open && me.follows.contains(it.hostUid) }.map { info(c.store, it, me) }
            LListResult(list, list.size)
        }

        // ---- creating and opening rooms
        r.post("/chatroom") { c ->
            val req = c.bodyAs(LCreateChatRoomRequest::class.java)
            create(c, req.title, req.liveType, req.isPublic == 1, req.themeUrl, req.themeName, req.tags.orEmpty().mapNotNull { it?.toString() })
        }
        r.post("/chatroom/create") { c ->
            create(c, c.q("title"), c.qInt("liveType", 1), !c.qBool("isPrivate"), c.q("themeUrl"), c.q("themeName"), c.qList("tags"))
        }
        val study: (Call) -> Any? = { c ->
            val me = c.user
            checkFree(c.store, me)
            val room = newRoom(c.store, me, Store.STUDY_ROOM, "${me.userName}的自习室", 2)
            Catalog.themes.firstOrNull { it.name == "书房" }?.let { room.themeName = it.name; room.themeUrl = it.url }
            info(c.store, room, me)
        }
        r.post("/chatroom/study", study)
        r.post("/chatroom/study/create", study)
        val roomInfo: (Call) -> Any? = { c ->
            val room = c.store.rooms[c.path("roomId")] ?: throw ApiError(Codes.ROOM_NOT_EXIST, "房间不存在")
            if (!room.open) throw ApiError(Codes.ROOM_NOT_BROADCAST, "房间已关闭")
            info(c.store, room, c.user)
        }
        r.get("/chatroom/room/{roomId}", roomInfo)
        r.get("/chatroom/room/{roomId}/info", roomInfo)
        r.post("/chatroom/dismiss") { c ->
            val room = hosted(c, room(c, c.strReq("roomId")))
            close(c.store, room)
            null
        }

        // ---- the host's settings: the room the user hosts
        r.put("/chatroom/setting") { c ->
            val room = myRoom(c)
            c.obj.get("autoInvite")?.let { room.autoInvite = c.int("autoInvite", 0) }
            c.obj.get("autoPass")?.let { room.autoPass = c.int("autoPass", 0) }
            c.obj.get("notice")?.let { room.notice = notice(c.str("notice")) }
            c.obj.get("isPublic")?.let { room.isPublic = if (c.int("isPublic", 1) == 0) 0 else 1 }
            null
        }
        r.post("/chatroom/setting/update") { c ->
            val room = myRoom(c)
            c.obj.get("openRecommendAlert")?.let { room.autoInvite = c.int("openRecommendAlert", 0) }
            c.obj.get("recommendAutoPass")?.let { room.autoPass = c.int("recommendAutoPass", 0) }
            null
        }
        r.post("/chatroom/notice/update") { c -> myRoom(c).notice = notice(c.str("declaration")); null }
        r.post("/chatroom/permission/update") { c -> myRoom(c).permission = c.int("permission", 1); null }

        // ---- entering and leaving
        r.post("/chatroom/audience/enter") { c -> enter(c, room(c, c.strReq("roomId"))); null }
        r.post("/chatroom/study/enter") { c -> enter(c, room(c, c.strReq("roomId"))); null }
        r.post("/chatroom/audience/exit") { c -> exit(c.store, room(c, c.strReq("roomId")), c.uid); null }
        r.post("/chatroom/study/exit") { c -> exit(c.store, room(c, c.strReq("roomId")), c.uid); null }
        r.post("/chatroom/study/remove/{uid}") { c ->
            val target = c.store.user(c.path("uid"))
            val room = c.store.rooms.values.firstOrNull { it.open && it.hostUid == c.uid && it.type == Store.STUDY_ROOM }
                ?: throw ApiError(Codes.NO_ROOM_PERMISSION, "你不是自习室的房主")
            if (!room.audience.containsKey(target.uid)) throw ApiError(Codes.NOT_IN_ROOM, "对方不在自习室")
            exit(c.store, room, target.uid)
            null
        }

        // ---- study-room matching
        r.post("/chatroom/study/apply") { c -> c.store.studyQueue.add(c.uid); null }
        r.get("/chatroom/study/match") { c ->
            val me = c.user
            val room = c.store.rooms.values.filter {
                it.open && it.type == Store.STUDY_ROOM && it.isPublic == 1 && it.hostUid != me.uid && !it.audience.containsKey(me.uid)
            }.minByOrNull { it.audience.size } ?: throw ApiError(Codes.ROOM_NOT_EXIST, "暂时没有可以匹配的自习室")
            c.store.studyQueue.remove(me.uid)
            LMatchRoomInfo(room.roomId, room.chatRoomId, theme(room))
        }
        r.post("/chatroom/study/room/{roomId}/match") { c ->
            val room = room(c, c.path("roomId"))
            if (c.qInt("status", 0) != 1) c.store.studyQueue.add(c.uid)
            if (!room.open) throw ApiError(Codes.ROOM_NOT_BROADCAST, "自习室已关闭")
            null
        }

        // ---- audience
        r.get("/chatroom/room/{roomId}/audience") { c -> audience(c, room(c, c.path("roomId")), c.qInt("type", 0), c.qInt("page", 1), AUDIENCE_PAGE) }
        val all: (Call) -> Any? = { c -> audience(c, room(c, c.path("roomId")), c.qInt("type", 0), c.qInt("page", 1), c.qInt("nums", AUDIENCE_PAGE)) }
        r.get("/chatroom/room/{roomId}/audience/list", all)
        r.get("/room/{roomId}/audience/all", all)
        r.get("/chatroom/room/{roomId}/sofa/sum") { c -> audience(c, room(c, c.path("roomId")), 3, 1, 100) }
        r.get("/chatroom/room/{roomId}/virtualName") { c -> virtualName(c, room(c, c.path("roomId"))) }
        r.post("/chatroom/virtualName") { c -> virtualName(c, room(c, c.strReq("roomId"))) }

        // ---- the mic
        val apply: (Call) -> Any? = { c ->
            val room = room(c, c.strReq("roomId"))
            val me = c.uid
            if (!room.audience.containsKey(me)) throw ApiError(Codes.NOT_IN_ROOM, "你不在房间里")
            if (room.seatOf(me) != null) throw ApiError(Codes.USER_IS_LINKMIC, "你已经在麦上了")
            if (room.seats.size >= room.maxSeats) throw ApiError(Codes.LINKMIC_LIMIT, "麦位已满")
            if (room.autoPass == 1) seat(room, me) else room.applicants[me] = System.currentTimeMillis()
            null
        }
        r.post("/chatroom/mic/apply", apply)
        val cancel: (Call, Room) -> Any? = { c, room ->
            if (room.applicants.remove(c.uid) == null) throw ApiError(Codes.USER_NOT_APPLICANT, "你没有申请上麦")
            null
        }
        r.post("/chatroom/mic/apply/cancel") { c -> cancel(c, room(c, c.strReq("roomId"))) }
        r.post("/chatroom/room/{roomId}/anchor/cancel") { c -> cancel(c, room(c, c.path("roomId"))) }
        r.post("/room/anchor/cancel") { c -> cancel(c, room(c, c.strReq("roomId"))) }
        r.post("/chatroom/mic/agree/anchor") { c ->
            val room = myRoom(c)
            val uid = c.strReq("uid")
            if (!room.audience.containsKey(uid)) throw ApiError(Codes.NOT_IN_ROOM, "对方不在房间里")
            if (room.seatOf(uid) != null) throw ApiError(Codes.USER_IS_LINKMIC, "对方已经在麦上了")
            if (!room.applicants.containsKey(uid)) throw ApiError(Codes.USER_NOT_APPLICANT, "对方没有申请上麦")
            if (room.seats.size >= room.maxSeats) throw ApiError(Codes.LINKMIC_LIMIT, "麦位已满")
            seat(room, uid)
            null
        }
        // the host's invitation travels by IM; the audience member taking it takes a free seat
        val take: (Call, Room) -> Any? = { c, room ->
            val me = c.uid
            if (!room.audience.containsKey(me)) throw ApiError(Codes.NOT_IN_ROOM, "你不在房间里")
            if (room.seatOf(me) != null) throw ApiError(Codes.USER_IS_LINKMIC, "你已经在麦上了")
            if (room.seats.size >= room.maxSeats) throw ApiError(Codes.LINKMIC_LIMIT, "麦位已满")
            seat(room, me)
            null
        }
        r.post("/chatroom/mic/agree/audience") { c -> take(c, room(c, c.strReq("roomId"))) }
        r.post("/chatroom/room/{roomId}/anchor/confirm") { c -> take(c, room(c, c.path("roomId"))) }
        r.post("/room/anchor/confirm") { c -> take(c, room(c, c.strReq("roomId"))) }
        r.post("/chatroom/mic/break") { c ->
            val room = room(c, c.strReq("roomId"))
            val s = room.seatOf(c.uid) ?: throw ApiError(Codes.USER_IS_NOT_LINKMIC, "你不在麦上")
            room.seats.remove(s)
            room.micSwitch.remove(c.uid)
            null
        }
        r.post("/chatroom/mic/switch") { c ->
            val room = room(c, c.strReq("roomId"))
            val on = if (c.int("switch", 0) == 1) 1 else 0
            when {
                room.hostUid == c.uid -> room.hostMic = on
                room.seatOf(c.uid) != null -> room.micSwitch[c.uid] = on
                else -> throw ApiError(Codes.USER_IS_NOT_LINKMIC, "你不在麦上")
            }
            null
        }
        val invite: (Call, Room, String) -> Any? = { c, room, uid ->
            hosted(c, room)
            if (!room.audience.containsKey(uid)) throw ApiError(Codes.NOT_IN_ROOM, "对方不在房间里")
            if (room.seatOf(uid) != null) throw ApiError(Codes.USER_IS_LINKMIC, "对方已经在麦上了")
            if (room.seats.size >= room.maxSeats) throw ApiError(Codes.LINKMIC_LIMIT, "麦位已满")
            null
        }
        r.post("/chatroom/room/{roomId}/sofa/invite/{uid}") { c -> invite(c, room(c, c.path("roomId")), c.path("uid")) }
        r.post("/room/{roomId}/sofa/invite") { c -> invite(c, room(c, c.path("roomId")), c.strReq("uid")) }
        val kick: (Call, Room, String) -> Any? = { c, room, uid ->
            hosted(c, room)
            val s = room.seatOf(uid) ?: throw ApiError(Codes.USER_IS_NOT_LINKMIC, "对方不在麦上")
            room.seats.remove(s)
            room.micSwitch.remove(uid)
            null
        }
        r.post("/chatroom/room/{roomId}/sofa/kick/{uid}") { c -> kick(c, room(c, c.path("roomId")), c.path("uid")) }
        r.post("/chatroom/room/{roomId}/sofa/kick") { c -> kick(c, room(c, c.path("roomId")), c.strReq("uid")) }

        // ---- music lists live on a music site this machine can't reach: this stands in for it. A playlist
        // link (an http(s) link to a playlist with its id) reads as a list named from the id, of a few silent
        // tracks the server keeps in its object store and serves from there.
        r.post("/chatroom/music/parse") { c ->
            c.user
            val url = c.strReq("url").trim()
            if (!Regex("https?://\\S+").matches(url)) throw ApiError(Codes.BAD_REQUEST, "链接格式不正确")
            val (host, id) = Regex("https?://([^/?#]+)/\\S*playlist\\S*[?&]id=(\\d+)\\S*").matchEntire(url)?.destructured
                ?: throw ApiError(Codes.NOT_FOUND, "无法读取该歌单，请稍后再试")
            val tracks = (1..MUSIC_TRACKS).map { n ->
                val key = "music/$id/$n.wav"
                c.store.uploads[key] = silence
                MusicBean("曲目$n", "歌单$id", null, "${c.origin}/${ObjectStore.BUCKET}/$key")
            }
            ChatMusicListBean(collectName = "歌单$id", total = tracks.size, source = host, list = tracks)
        }

        // ---- lottery
        r.post("/chatroom/lottery/start") { c ->
            val room = hosted(c, room(c, c.strReq("roomId")))
            val now = System.currentTimeMillis()
            if (now - room.lotteryStart < LOTTERY_GAP) throw ApiError(Codes.LOTTERY_TOO_SOON, "距离上次抽奖时间太近了")
            room.lotteryStart = now
            room.lotteryOpen = true
            room.lottery.clear()
            room.winner = null
            LStartLotteryResult(room.roomId)
        }
        r.post("/chatroom/lottery/join") { c ->
            val room = room(c, c.strReq("roomId"))
            if (!room.audience.containsKey(c.uid)) throw ApiError(Codes.NOT_IN_ROOM, "你不在房间里")
            if (!room.lotteryOpen) throw ApiError(Codes.FORBIDDEN, "抽奖还没有开始或已经结束")
            room.lottery[c.uid]?.let { return@post LJoinLotteryResult(it) }
            var n: String
            do { n = "%04d".format(Store.rnd(10000)) } while (room.lottery.containsValue(n))
            room.lottery[c.uid] = n
            LJoinLotteryResult(n)
        }
        r.get("/chatroom/lottery/winner") { c ->
            val room = room(c, c.qReq("roomId"))
            if (room.winner == null) {
                if (room.lottery.isEmpty()) throw ApiError(Codes.NOT_FOUND, "没有人参与抽奖")
                room.winner = room.lottery.keys.toList()[Store.rnd(room.lottery.size)]
                room.lotteryOpen = false
            }
            val w = c.store.user(room.winner)
            LLotteryWinner(w.uid, w.userName, w.portrait, room.lottery[w.uid])
        }

        // ---- coins for time spent in rooms: one per full minute
        r.post("/chatroom/coin/keepTime") { c -> keepTime(c.user, c.str("focusTime")?.toDoubleOrNull()?.toLong() ?: 0) }
        r.post("/chatroom/coin/keepTime/{secTime}") { c -> keepTime(c.user, c.path("secTime").toLongOrNull() ?: 0) }
    }

    private fun room(c: Call, roomId: String): Room {
        c.user
        return c.store.rooms[roomId] ?: throw ApiError(Codes.ROOM_NOT_EXIST, "房间不存在")
    }

    private fun hosted(c: Call, room: Room): Room {
        if (room.hostUid != c.uid) throw ApiError(Codes.NO_ROOM_PERMISSION, "只有房主可以这样做")
        if (!room.open) throw ApiError(Codes.ROOM_NOT_BROADCAST, "房间已关闭")
        return room
    }

    private fun myRoom(c: Call): Room =
        c.store.rooms.values.firstOrNull { it.open && it.hostUid == c.uid } ?: throw ApiError(Codes.NO_ROOM_PERMISSION, "你没有正在开播的房间")

    private fun notice(text: String?): String {
        val t = text?.trim() ?: ""
        if (t.length > 200) throw ApiError(Codes.BAD_REQUEST, "公告最多200字")
        return t
    }

    /** A user hosts one open room at a time and can't open one while on another room's mic. */
    private fun checkFree(store: Store, me: User) {
        if (store.rooms.values.any { it.open && it.hostUid == me.uid }) throw ApiError(Codes.USER_IS_LINKMIC, "你已经有一个正在开播的房间")
        if (store.rooms.values.any { it.open && it.seatOf(me.uid) != null }) throw ApiError(Codes.USER_IS_LINKMIC, "你正在其他房间连麦")
    }

    private fun newRoom(store: Store, me: User, type: Int, title: String, liveType: Int): Room {
        val room = Room(store.newId().toString(), "cr" + UUID.randomUUID().toString().replace("-", "").take(12), me.uid, type, title, liveType)
        store.rooms[room.roomId] = room
        // a host leaves any room they were sitting in
        store.rooms.values.filter { it !== room }.forEach { exit(store, it, me.uid) }
        return room
    }

    private fun create(c: Call, title: String?, liveType: Int, public: Boolean, themeUrl: String?, themeName: String?, tags: List<String>): LCreateChatRoomResult {
        val me = c.user
        val t = title?.trim() ?: ""
        if (t.isEmpty() || t.length > 20) throw ApiError(Codes.BAD_REQUEST, "房间名需为1到20个字")
        if (tags.any { tag -> Catalog.roomTags.none { it.name == tag } }) throw ApiError(Codes.BAD_REQUEST, "标签不存在")
        checkFree(c.store, me)
        val room = newRoom(c.store, me, Store.CHAT_ROOM, t, if (liveType == 2 || liveType == 3) liveType else 1)
        room.isPublic = if (public) 1 else 0
        room.themeUrl = themeUrl?.takeIf { it.isNotEmpty() }
        room.themeName = themeName?.takeIf { it.isNotEmpty() }
        room.tags = tags
        return LCreateChatRoomResult(room.roomId, room.chatRoomId)
    }

    private fun enter(c: Call, room: Room) {
        val me = c.user
        if (!room.open) throw ApiError(Codes.ROOM_NOT_BROADCAST, "房间已关闭")
        if (room.hostUid == me.uid) return
        val host = c.store.user(room.hostUid)
        if (c.store.blockedBetween(me, host)) throw ApiError(Codes.FORBIDDEN, "你无法进入该房间")
        if (room.audience.containsKey(me.uid)) throw ApiError(Codes.USER_IN_ROOM, "你已经在房间里了")
        // one room at a time
        c.store.rooms.values.filter { it !== room }.forEach { exit(c.store, it, me.uid) }
        room.audience[me.uid] = System.currentTimeMillis()
    }

    /** The user leaves the room; a host leaving closes it. */
    private fun exit(store: Store, room: Room, uid: String) {
        if (room.hostUid == uid && room.open) return close(store, room)
        room.audience.remove(uid)
        room.applicants.remove(uid)
        room.seatOf(uid)?.let { room.seats.remove(it) }
        room.micSwitch.remove(uid)
    }

    private fun close(store: Store, room: Room) {
        room.open = false
        room.audience.clear()
        room.applicants.clear()
        room.seats.clear()
        room.lotteryOpen = false
        store.studyQueue.remove(room.hostUid)
    }

    private fun seat(room: Room, uid: String) {
        val free = (1..room.maxSeats).first { !room.seats.containsKey(it) }
        room.seats[free] = uid
        room.micSwitch[uid] = 1
        room.applicants.remove(uid)
    }

    private fun theme(room: Room) = if (room.themeUrl == null && room.themeName == null) null else LChatThemeBg(room.themeName, room.themeUrl)

    fun info(store: Store, room: Room, viewer: User): LChatRoomInfo {
        val host = store.user(room.hostUid)
        return LChatRoomInfo(
            room.roomId, room.chatRoomId, room.title, room.type, room.liveType, room.audience.size + 1, room.hostMic,
            if (viewer.follows.contains(host.uid)) 1 else 0, host.uid == viewer.uid,
            LChatRoomInfo.Host(host.uid, host.userName, host.portrait, host.sex, 0, 0),
            room.seats.entries.sortedBy { it.key }.map { LinkMic(it.key, room.micSwitch[it.value] ?: 0, store.userBean(store.user(it.value), viewer)) }.toMutableList(),
            room.tags.map { LLiveTag(it) }, null, theme(room)
        )
    }

    /** type 0 everyone, 1 the audience off the mic, 2 those asking for the mic, 3 those on it. */
    private fun audience(c: Call, room: Room, type: Int, page: Int, size: Int): LAudienceResult {
        val viewer = c.user
        val isHost = room.hostUid == viewer.uid
        val full = room.seats.size >= room.maxSeats
        fun row(uid: String, kind: Int, time: Long) = LAuidenBean.create(kind, full, isHost, c.store.userBean(c.store.user(uid), viewer)).also {
            it.time = time
            it.isMine = uid == viewer.uid
            it.sort = room.seatOf(uid) ?: 0
            it.liveType = room.liveType
            it.contentType = type
        }
        val onMic = room.seats.entries.sortedBy { it.key }.map { row(it.value, 3, room.audience[it.value] ?: 0) }
        val asking = room.applicants.entries.map { row(it.key, 2, it.value) }
        val plain = room.audience.entries.filter { room.seatOf(it.key) == null && !room.applicants.containsKey(it.key) }.map { row(it.key, 1, it.value) }
        val all = when (type) {
            0 -> onMic + asking + plain
            1 -> plain
            2 -> asking
            3 -> onMic
            else -> throw ApiError(Codes.BAD_REQUEST, "列表类型不正确")
        }
        return LAudienceResult(page(all, page, size), all.size)
    }

    private fun virtualName(c: Call, room: Room): LVirtualNameResult {
        val me = c.uid
        val name = room.virtualNames.getOrPut(me) {
            var n: String
            do { n = "神秘人" + (1000 + Store.rnd(9000)) } while (room.virtualNames.containsValue(n))
            n
        }
        return LVirtualNameResult(name)
    }

    private fun keepTime(u: User, seconds: Long): LAddVirtualCoinResult {
        if (seconds < 0 || seconds > 24 * 3600) throw ApiError(Codes.BAD_REQUEST, "时长不正确")
        val add = (seconds / 60).toInt()
        u.coins += add
        return LAddVirtualCoinResult(add, u.coins)
    }
}
