/*
 * The backend stand-in's one data store (see BackendServer): accounts, tokens, profiles and every
 * record the endpoints create and list, all in memory. Plain methods at the end are for tests
 * (an order marked paid, a medal granted, a follow...), not endpoints.
 */
package server

import com.hyphenate.chat.EMClient
import com.message.presentation.model.response.Birthday
import com.message.presentation.model.response.Honor
import com.message.presentation.model.response.LUserBean
import com.message.presentation.model.response.LUserResConfig
import com.message.presentation.model.response.LUserTouchValue
import com.message.presentation.model.response.Motion
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class User(val uid: String, val phone: String?, val identityCode: String, var inviteCode: String) {
    val createTime = System.currentTimeMillis()
    var userName: String = "用户$identityCode"
    var portrait: String? = null
    var birthday: Birthday? = null
    /** 0 until the user picks an avatar: no role yet. 1 boy, 2 girl. */
    var sex = 0
    var hadSuit = 0
    /** The gender last asked for with getUserResource, used when a save names no known avatar. */
    var pendingSex = 0
    var frozen = false
    var invitedBy: String? = null
    /** Suit-album unlocks earned by invites that were accepted. */
    var unlockCredits = 0
    val honors = LinkedHashMap<Int, Int>()             // medal id -> experience
    var coins = 0
    var chips = 0
    val cards = linkedMapOf(1 to 0, 2 to 0)            // 1 single-draw, 2 ten-draw cards
    val goods = LinkedHashSet<String>()                // goods ids owned
    var res: LUserResConfig? = null
    val greetings = ArrayList<LUserTouchValue>()
    var chatAllow = 1
    var chatHonors: List<Int> = emptyList()
    var feedAllow = 1
    var feedHonors: List<Int> = emptyList()
    val follows = LinkedHashSet<String>()
    val seenFans = HashSet<String>()
    val blocks = LinkedHashSet<String>()
    val mutedGroups = LinkedHashSet<Int>()
    var devices: Any? = null
    var pushToken: String? = null
    var lastYuanQi = createTime - Store.HOUR
    var concernSeen = createTime
    var likesSeen = createTime
    var guestsSeen = createTime
    val consumedBottles = HashSet<Int>()
    val listenedBottles = HashSet<Int>()
    var firstGiftBought = false
}

class Session(val token: String, val uid: String, var expiresAt: Long) {
    var kicked = false
}

class SmsCode(val code: String, val expiresAt: Long)

class Bottle(val id: Int, val uid: String, val voiceUrl: String, val duration: Int, val motion: Motion?, val tid: Int) {
    val time = System.currentTimeMillis()
    var views = 0
    val likes = HashMap<String, Int>()                 // uid -> the kind of like
}

class Moment(val id: String, val uid: String, val req: com.message.presentation.model.response.LPublishMomentRequest) {
    val time = System.currentTimeMillis()
    val likes = LinkedHashMap<String, Long>()          // uid -> liked at
    val comments = ArrayList<Comment>()
}

/** A comment on a moment; targetUid is the author of the comment it answers, if any. */
class Comment(val id: Long, val postId: String, val uid: String, val targetUid: String?, val replyId: String?, val content: String) {
    val time = System.currentTimeMillis()
}

class Visit(val id: Long, val visitor: String, val host: String, val time: Long)

class Notice(val id: Int, val uid: String, val type: Int, val title: String, val content: String, val url: String?) {
    var read = false
    val time = System.currentTimeMillis()
}

class Order(val tradeNo: String, val uid: String, val items: List<Pair<Catalog.RechargeGoods, Int>>, val payType: Int, val subject: String?) {
    val createTime = System.currentTimeMillis()
    val amount: Long = items.sumOf { it.first.price * it.second }
    /** 1 open (unpaid), 2 paid, 3 failed, 4 closed. */
    var status = 1
    var coins = items.sumOf { it.first.coins * it.second }
    var clientReport: Int? = null
}

class Room(val roomId: String, val chatRoomId: String, val hostUid: String, val type: Int, var title: String, val liveType: Int) {
    val createTime = System.currentTimeMillis()
    var isPublic = 1
    var themeName: String? = null
    var themeUrl: String? = null
    var tags: List<String> = emptyList()
    var notice = ""
    var autoInvite = 0
    var autoPass = 0
    var permission = 1
    var hostMic = 1
    var open = true
    val audience = LinkedHashMap<String, Long>()       // uid -> entered (the host is not in it)
    val applicants = LinkedHashMap<String, Long>()     // uid -> asked for the mic
    val seats = LinkedHashMap<Int, String>()           // seat 1..n -> uid
    val micSwitch = HashMap<String, Int>()
    val virtualNames = HashMap<String, String>()
    var lotteryStart = 0L
    var lotteryOpen = false
    val lottery = LinkedHashMap<String, String>()      // uid -> luck number
    var winner: String? = null
    val likes = HashMap<String, MutableSet<String>>()  // uid -> who liked them in this room
    val maxSeats: Int get() = if (type == Store.STUDY_ROOM || liveType == 2) 1 else 5
    fun seatOf(uid: String): Int? = seats.entries.firstOrNull { it.value == uid }?.key
    fun isInside(uid: String) = uid == hostUid || audience.containsKey(uid)
}

class City(val id: Int, val name: String, val intro: String, val icon: String) {
    var hallId = 0
    var level = 1
}

class Group(val id: Int, val chatGroupId: String, val cityId: Int, val type: Int, var ownerUid: String?) {
    var name = ""
    var intro = ""
    var icon = ""
    val admins = LinkedHashSet<String>()
    val members = LinkedHashSet<String>()
}

class Store {
    companion object {
        const val HOUR = 3600_000L
        const val DAY = 24 * HOUR
        const val TOKEN_LIFE = 30 * DAY
        const val CHAT_ROOM = 1
        const val STUDY_ROOM = 2
        const val GROUP_LIMIT = 200
        private val random = SecureRandom()
        fun rnd(n: Int) = random.nextInt(n)
        fun timeText(t: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(t))
    }

    val users = LinkedHashMap<String, User>()
    val sessions = HashMap<String, Session>()
    val smsCodes = HashMap<String, SmsCode>()
    val bottles = LinkedHashMap<Int, Bottle>()
    val moments = ArrayList<Moment>()
    val visits = ArrayList<Visit>()
    val notices = ArrayList<Notice>()
    val orders = LinkedHashMap<String, Order>()
    val rooms = LinkedHashMap<String, Room>()
    val studyQueue = LinkedHashSet<String>()
    val cities = LinkedHashMap<Int, City>()
    val groups = LinkedHashMap<Int, Group>()
    val uploads = HashMap<String, ByteArray>()
    val reports = ArrayList<Map<String, Any?>>()
    private var nextUid = 100001
    private var nextId = 1

    fun newId() = nextId++

    init {
        Catalog.cities.forEach { (name, intro) ->
            val city = City(newId(), name, intro, "${Catalog.ART}/city/${cities.size + 1}.png")
            cities[city.id] = city
            val hall = Group(newId(), "g" + UUID.randomUUID().toString().replace("-", "").take(12), city.id, 1, null)
            hall.name = "${name}大厅"
            hall.intro = intro
            hall.icon = city.icon
            groups[hall.id] = hall
            EMClient.getInstance().groupManager().createGroupFromServer(hall.chatGroupId, hall.name, hall.intro)
            city.hallId = hall.id
            // A few streets in each city, owned by no one until someone joins (see GroupHandlers' join).
            listOf("海边小屋" to "看海聊天的地方", "街角书店" to "一起读书", "夜市" to "吃吃喝喝聊聊天").forEach { (street, about) ->
                val g = Group(newId(), "g" + UUID.randomUUID().toString().replace("-", "").take(12), city.id, 0, null)
                g.name = street
                g.intro = about
                g.icon = city.icon
                groups[g.id] = g
                EMClient.getInstance().groupManager().createGroupFromServer(g.chatGroupId, g.name, g.intro)
            }
        }
    }

    // ---- accounts and tokens

    fun userByPhone(phone: String): User? = users.values.firstOrNull { it.phone == phone }

    fun createUser(phone: String?): User {
        val uid = (nextUid++).toString()
        var code: String
        do { code = (1..5).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[rnd(32)] }.joinToString("") } while (users.values.any { it.inviteCode == code })
        val u = User(uid, phone, (10000000 + rnd(90000000)).toString(), code)
        users[uid] = u
        addNotice(uid, 1, "欢迎加入", "你好，${u.userName}！欢迎来到这里，去首页打扮你的形象吧。", null)
        return u
    }

    /** A new token for the user; the user's earlier tokens now answer "signed in elsewhere". */
    fun newSession(u: User): Session {
        sessions.values.filter { it.uid == u.uid }.forEach { it.kicked = true }
        val s = Session(UUID.randomUUID().toString().replace("-", ""), u.uid, System.currentTimeMillis() + TOKEN_LIFE)
        sessions[s.token] = s
        return s
    }

    fun sessionFor(token: String?): Session {
        val s = token?.let { sessions[it] } ?: throw ApiError(Codes.UNAUTHORIZED, "请先登录", 401)
        if (s.kicked) throw ApiError(Codes.KICKED_OUT, "你的账号已在其他设备登录")
        if (s.expiresAt < System.currentTimeMillis()) throw ApiError(Codes.UNAUTHORIZED, "登录已过期，请重新登录", 401)
        return s
    }

    fun userForToken(token: String?): User = users[sessionFor(token).uid] ?: throw ApiError(Codes.UNAUTHORIZED, "请先登录", 401)

    fun user(uid: String?): User = uid?.let { users[it] } ?: throw ApiError(Codes.NOT_FOUND, "用户不存在")

    // ---- views

    fun honorOf(id: Int, exp: Int?): Honor? {
        val m = Catalog.medals.firstOrNull { it.id == id } ?: return null
        val level = if (exp == null) 0 else 1 + exp / 100
        return Honor(m.id, m.name, m.icon, m.desc, exp != null,
            Honor.LevelInfo(level, "${Catalog.ART}/medal/${m.id}_lv$level.png", "${Catalog.ART}/medal/${m.id}_lv${level}_mini.png",
                exp ?: 0, (level - 1).coerceAtLeast(0) * 100, level * 100))
    }

    fun honorsOf(u: User): MutableList<Honor> = u.honors.mapNotNull { honorOf(it.key, it.value) }.toMutableList()

    /** The user as the viewer sees them (isFollow is the viewer's follow). */
    fun userBean(u: User, viewer: User? = null): LUserBean {
        val b = LUserBean(u.uid, u.userName, u.birthday, u.portrait, u.sex, u.identityCode, u.hadSuit)
        b.isFollow = if (viewer != null && viewer.follows.contains(u.uid)) 1 else 0
        b.honorCount = u.honors.size
        b.honor = u.honors.entries.maxByOrNull { it.value }?.let { honorOf(it.key, it.value) }
        b.refreshAgeAndConstellation()
        return b
    }

    fun friendsOf(u: User): List<User> = u.follows.mapNotNull { users[it] }.filter { it.follows.contains(u.uid) }
    fun fansOf(u: User): List<User> = users.values.filter { it.follows.contains(u.uid) }
    fun blockedBetween(a: User, b: User) = a.blocks.contains(b.uid) || b.blocks.contains(a.uid)

    fun addNotice(uid: String, type: Int, title: String, content: String, url: String?): Notice =
        Notice(newId(), uid, type, title, content, url).also { notices.add(it) }

    // ---- for tests: plain methods, not endpoints

    /** Marks an order paid, as a payment service would, and credits what it bought. */
    fun markOrderPaid(tradeNo: String): Boolean = synchronized(this) {
        val o = orders[tradeNo] ?: return false
        if (o.status == 2) return true
        o.status = 2
        val u = users[o.uid] ?: return false
        u.coins += o.coins
        o.items.forEach { (g, n) ->
            g.cards.forEach { (type, num) -> u.cards[type] = (u.cards[type] ?: 0) + num * n }
            if (g.firstGift) u.firstGiftBought = true
        }
        true
    }

    /** Gives a user a medal (with experience), as the exams and activities that award them would. */
    fun grantHonor(uid: String, honorId: Int, exp: Int = 0) = synchronized(this) { users[uid]?.honors?.put(honorId, exp) }

    fun follow(uid: String, targetUid: String) = synchronized(this) { users[uid]?.follows?.add(targetUid) }

    fun block(uid: String, targetUid: String) = synchronized(this) { users[uid]?.blocks?.add(targetUid) }

    fun freeze(uid: String, frozen: Boolean = true) = synchronized(this) { users[uid]?.frozen = frozen }

    /** The SMS code last sent to the phone (what the log prints). */
    fun smsCodeFor(phone: String): String? = synchronized(this) { smsCodes[phone]?.code }

    fun addCoins(uid: String, coins: Int) = synchronized(this) { users[uid]?.let { it.coins += coins } }

    fun noticeFor(uid: String, type: Int, title: String, content: String, url: String? = null) =
        synchronized(this) { addNotice(uid, type, title, content, url).id }
}
