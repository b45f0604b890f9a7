/*
 * The backend stand-in's accounts (see BackendServer): SMS codes and sign-in, tokens, devices,
 * profiles, follows, invites, privacy, medals, notices and the upload credential.
 */
package server

import com.message.presentation.model.response.FollowBean
import com.message.presentation.model.response.LAliyunToken
import com.message.presentation.model.response.LCheckUserPrivacyResult
import com.message.presentation.model.response.LFreezedResult
import com.message.presentation.model.response.LGeustResult
import com.message.presentation.model.response.LHonorList
import com.message.presentation.model.response.LListResult
import com.message.presentation.model.response.LLoginRequest
import com.message.presentation.model.response.LLoginResult
import com.message.presentation.model.response.LMyInviteCode
import com.message.presentation.model.response.LNotiResult
import com.message.presentation.model.response.LPrivacySetting
import com.message.presentation.model.response.LTokenBean
import com.message.presentation.model.response.LUserUpdateInfo
import com.message.presentation.model.response.LUsersResult
import com.message.presentation.model.response.NoticeBean
import com.message.presentation.model.response.NoticeDetails
import com.message.presentation.model.response.GuestBean
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Registers the account endpoints on a Routes table. Each handler reads its Call (query, path
 * parameters, body and the user its token resolves to) and reads or changes the shared Store. It
 * then returns a bean for the server to wrap, or throws ApiError or Refusal to refuse. Sign-in
 * keeps one six-digit code per phone for five minutes. The phone login removes that code, creates
 * the user on first use and opens a session. Several URL forms share one lambda so that they
 * answer alike. check decides chat and feed access from blocks, the target's allow level and the
 * viewer's medals, and every privacy endpoint answers from it.
 */
object AccountHandlers {
    private const val CODE_LIFE = 5 * 60_000L
    private const val NEWCOMER_MEDAL = 1
    private const val EXAM_PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>新人考试</title></head><body>" +
        "<p>This page stands in for the newcomer exam's web page, whose content this tree hasn't.</p>" +
        "<p>Its submit: POST /h5/questions/submit with {\"phone\": \"...\"} or {\"uid\": \"...\"} grants that account the newcomer medal.</p>" +
        "</body></html>"

    fun register(r: Routes) {
        // ---- sign-in
        r.post("/auth/sms/code") { c ->
            val phone = c.qReq("phone").trim()
            if (!Regex("1\\d{10}").matches(phone)) throw ApiError(Codes.BAD_REQUEST, "手机号格式不正确")
            val code = (100000 + Store.rnd(900000)).toString()
            c.store.smsCodes[phone] = SmsCode(code, System.currentTimeMillis() + CODE_LIFE)
            // The code is only printed to standard output; no text message is sent to the phone.
            System.out.println("SMS code for $phone: $code")
            null
        }
        r.post("/user/login/phone") { c ->
            val req = c.bodyAs(LLoginRequest::class.java)
            val phone = req.phone?.trim() ?: throw ApiError(Codes.BAD_REQUEST, "请输入手机号")
            val sent = c.store.smsCodes[phone]
            val code = req.verifyCode?.trim()
            when {
                code.isNullOrEmpty() -> throw ApiError(Codes.BAD_REQUEST, "请输入验证码")
                sent == null || sent.code != code -> throw ApiError(Codes.BAD_REQUEST, "验证码错误")
                sent.expiresAt < System.currentTimeMillis() -> throw ApiError(Codes.BAD_REQUEST, "验证码已过期，请重新获取")
            }
            c.store.smsCodes.remove(phone)
            val existing = c.store.userByPhone(phone)
            val u = existing ?: c.store.createUser(phone)
            val s = c.store.newSession(u)
            LLoginResult(LTokenBean(s.token, s.expiresAt), c.store.userBean(u, u), if (existing == null) 1 else 0)
        }
        r.post("/auth/third/login") { _ -> throw ApiError(Codes.FORBIDDEN, "暂不支持第三方登录，请使用手机号登录") }
        // Every code gets WeChat's invalid-code error here, whatever it is, whereas WeChat returns
        // an access token for a valid code, so a WeChat sign-in can never succeed against this
        // stub.
        r.get("/auth/wx/access_token") { _ -> Raw(mapOf("errcode" to 40029, "errmsg" to "invalid code")) }
        r.get("/auth/wx/userinfo") { _ -> Raw(mapOf("errcode" to 40003, "errmsg" to "invalid openid")) }
        r.post("/user/token/refresh") { c ->
            val s = c.store.sessionFor(c.token)
            s.expiresAt = System.currentTimeMillis() + Store.TOKEN_LIFE
            LLoginResult(LTokenBean(s.token, s.expiresAt), c.store.userBean(c.user, c.user), 0)
        }
        r.post("/users/logout") { c -> c.store.sessions.remove(c.store.sessionFor(c.token).token); null }
        r.post("/user/device") { c -> c.user.devices = c.body; null }
        r.post("/user/push/token") { c -> c.user.pushToken = c.qReq("token"); null }
        r.get("/app/version") { _ -> Catalog.release }
        r.get("/user/common/refresh/stsToken") { c ->
            c.user
            val expiry = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(Date(System.currentTimeMillis() + Store.HOUR))
            // The key id, secret and security token are random UUID text that no Aliyun STS
            // service issued. The endpoint is this server's own origin, so uploads made with this
            // credential go to this server rather than to Aliyun OSS.
            LAliyunToken("STS." + UUID.randomUUID().toString().take(8), UUID.randomUUID().toString().replace("-", ""),
                UUID.randomUUID().toString(), expiry, c.origin, ObjectStore.BUCKET, c.origin + "/" + ObjectStore.BUCKET)
        }

        // ---- users
        val byId: (Call) -> Any? = { c -> c.store.userBean(c.store.user(c.path("userId")), c.optUser) }
        r.get("/user/info/{userId}", byId)
        r.get("/user/byId/{userId}", byId)
        r.get("/users/id/{userId}", byId)
        r.get("/chatroom/user/{userId}", byId)
        val profile: (Call) -> Any? = { c ->
            val b = c.store.userBean(c.store.user(c.path("uid")), c.optUser)
            if (!c.qBool("withFollow")) b.isFollow = 0
            else if (b.isFollow == 1 && c.store.user(b.uid).follows.contains(c.uid)) b.isFollow = 2 // each other's: friends
            if (!c.qBool("withHonor")) b.honor = null
            b
        }
        r.get("/user/byUid/{uid}", profile)
        r.get("/users/id/{uid}/profile", profile)
        val batch: (Call) -> Any? = { c ->
            LUsersResult(c.qReq("ids").split(',').map { it.trim() }.mapNotNull { c.store.users[it] }
                .associate { it.uid to c.store.userBean(it, c.optUser) })
        }
        r.get("/user/list", batch)
        r.get("/users/batch", batch)
        r.get("/user/search") { c ->
            val k = c.qReq("keyword").trim()
            val found = c.store.users.values.filter { it.uid == k || it.identityCode == k || it.userName.contains(k, true) }
                .map { c.store.userBean(it, c.optUser) }
            LListResult(found, found.size)
        }
        val update: (Call) -> Any? = { c ->
            val info = c.bodyAs(LUserUpdateInfo::class.java)
            val u = c.user
            info.userName?.let {
                val name = it.trim()
                if (name.isEmpty() || name.length > 16) throw ApiError(Codes.BAD_REQUEST, "昵称需为1到16个字")
                u.userName = name
            }
            info.headImg?.let { u.portrait = it }
            info.birthday?.let {
                if (it.month !in 1..12 || it.day !in 1..31 || it.year < 1900) throw ApiError(Codes.BAD_REQUEST, "生日不正确")
                u.birthday = it
            }
            null
        }
        r.put("/user/info", update)
        r.put("/users/me", update)
        r.put("/user/portrait") { c -> c.user.portrait = c.qReq("portrait"); null }
        r.get("/user/freezed/{userId}") { c -> LFreezedResult(c.store.user(c.path("userId")).frozen) }
        r.get("/users/id/{userId}/freezed") { c -> c.store.user(c.path("userId")).frozen }
        r.get("/users/follows") { c ->
            val u = c.user
            val list = when (c.qInt("type", 1)) {
                2 -> c.store.fansOf(u)
                3 -> c.store.friendsOf(u)
                else -> u.follows.mapNotNull { c.store.users[it] }
            }.map { FollowBean(it.uid, it.userName, it.portrait, it.sex, c.qInt("type", 1) == 2 && !u.seenFans.contains(it.uid)) }
            if (c.qInt("type", 1) == 2) u.seenFans.addAll(list.map { it.uid })
            LListResult(list, list.size)
        }
        r.get("/users/blacklist") { c ->
            val u = c.user
            (u.blocks + c.store.users.values.filter { it.blocks.contains(u.uid) }.map { it.uid }).distinct()
        }
        r.get("/user/guests") { c ->
            val u = c.user
            val time = c.q("time")?.toLongOrNull() ?: 0L
            val offset = c.q("offsetId")?.toLongOrNull() ?: 0L
            val all = c.store.visits.filter { it.host == u.uid }.sortedWith(compareByDescending<Visit> { it.time }.thenByDescending { it.id })
            u.guestsSeen = System.currentTimeMillis()
            val page = all.filter { time <= 0 || it.time < time || (it.time == time && it.id < offset) }.take(20)
            val list = page.map { v ->
                // GuestBean holds only the paging keys; the visitor rides along under "user"
                BackendServer.gson.toJsonTree(GuestBean(v.time, v.id)).asJsonObject.also { o ->
                    c.store.users[v.visitor]?.let { o.add("user", BackendServer.gson.toJsonTree(c.store.userBean(it, u))) }
                }
            }
            val tree = BackendServer.gson.toJsonTree(LGeustResult(null, all.size)).asJsonObject
            tree.add("list", BackendServer.gson.toJsonTree(list))
            tree
        }

        // ---- invites
        val myCode: (Call) -> Any? = { c -> LMyInviteCode(c.user.inviteCode) }
        r.get("/user/invite/code", myCode)
        r.get("/user/invite/mine", myCode)
        r.post("/user/invite/code/{inviteCode}") { c -> acceptInvite(c, c.path("inviteCode")) }
        r.post("/user/invite/accept") { c -> acceptInvite(c, c.strReq("inviteCode")) }

        // ---- privacy
        val mySetting: (Call) -> Any? = { c -> privacyOf(c.store, c.user) }
        r.get("/user/privacy/setting", mySetting)
        r.get("/users/me/privacy", mySetting)
        r.put("/user/privacy/setting/update") { c ->
            val p = c.bodyAs(LPrivacySetting::class.java)
            val u = c.user
            p.chatSetting?.let { s ->
                if (s.allow !in 1..3) throw ApiError(Codes.BAD_REQUEST, "隐私设置不正确")
                u.chatAllow = s.allow; u.chatHonors = s.honor.map { it.id }
            }
            p.feedSetting?.let { s ->
                if (s.allow !in 1..3) throw ApiError(Codes.BAD_REQUEST, "隐私设置不正确")
                u.feedAllow = s.allow; u.feedHonors = s.honor.map { it.id }
            }
            null
        }
        val userPrivacy: (Call) -> Any? = { c ->
            val target = c.store.user(c.path("uid"))
            val key = c.qReq("key")
            val chat = check(c.store, c.user, target, true)
            val feed = check(c.store, c.user, target, false)
            when (key) {
                "chatSetting" -> LCheckUserPrivacyResult(chatSetting = chat, type = target.chatAllow)
                "feedSetting" -> LCheckUserPrivacyResult(feedSetting = feed, type = target.feedAllow)
                else -> throw ApiError(Codes.BAD_REQUEST, "key 不正确")
            }
        }
        r.get("/user/privacy/{uid}", userPrivacy)
        r.get("/users/id/{uid}/privacy", userPrivacy)
        r.get("/user/privacy/status") { c ->
            val target = c.store.user(c.qReq("targetUid"))
            val chat = c.qReq("privacy") == "#chat"
            // allowed: the check's level; refused: no content
            if (check(c.store, c.user, target, chat).allow) LCheckUserPrivacyResult(type = if (chat) target.chatAllow else target.feedAllow) else null
        }
        // A refusal is a success carrying the check, with errorMsg as its description (ConfigStore reads both).
        val validBody: (Boolean) -> (Call) -> Any? = { chat ->
            { c ->
                val target = c.store.user(c.strReq("uid"))
                val res = check(c.store, c.user, target, chat)
                if (res.allow) null else throw Refusal(res.msg, if (chat) LCheckUserPrivacyResult(chatSetting = res, type = target.chatAllow)
                else LCheckUserPrivacyResult(feedSetting = res, type = target.feedAllow))
            }
        }
        r.post("/user/privacy/valid/chat", validBody(true))
        r.post("/user/privacy/valid/feed", validBody(false))
        r.get("/user/privacy/valid/feed/{uid}") { c ->
            val res = check(c.store, c.user, c.store.user(c.path("uid")), false)
            if (!res.allow) throw ApiError(Codes.FORBIDDEN, res.msg)
            null
        }

        // ---- medals
        r.get("/honor/list") { c -> LHonorList(Catalog.medals.mapNotNull { c.store.honorOf(it.id, null) }.toMutableList()) }
        r.get("/honor/all") { c ->
            val u = c.optUser
            LHonorList(Catalog.medals.mapNotNull { c.store.honorOf(it.id, u?.honors?.get(it.id)) }.toMutableList())
        }
        val userHonors: (Call) -> Any? = { c -> LHonorList(c.store.honorsOf(c.store.user(c.path("uid")))) }
        r.get("/honor/user/{uid}", userHonors)
        r.get("/users/id/{uid}/honors", userHonors)
        // the newcomer exam: its page, and its submit, which grants the newcomer medal to the account named
        r.get("/h5/questions.html") { _ -> Page(EXAM_PAGE) }
        r.post("/h5/questions/submit") { c ->
            val u = c.str("phone")?.let { c.store.userByPhone(it.trim()) } ?: c.store.user(c.str("uid"))
            c.store.grantHonor(u.uid, NEWCOMER_MEDAL, u.honors[NEWCOMER_MEDAL] ?: 0)
            c.store.honorOf(NEWCOMER_MEDAL, u.honors[NEWCOMER_MEDAL])
        }

        // ---- notices
        r.get("/notice/list") { c ->
            val page = c.qInt("page", 1).coerceAtLeast(1)
            val size = c.qInt("pageSize", 20).coerceIn(1, 100)
            val mine = c.store.notices.filter { it.uid == c.uid && it.type == c.qInt("type", 1) }.sortedByDescending { it.id }
            LNotiResult(mine.drop((page - 1) * size).take(size).map { NoticeBean(it.id, it.title, it.url, if (it.read) 1 else 0) }, mine.size)
        }
        r.get("/notice/detail/{id}") { c ->
            val n = c.store.notices.firstOrNull { it.id == c.pathInt("id") && it.uid == c.uid } ?: throw ApiError(Codes.NOT_FOUND, "消息不存在")
            n.read = true
            NoticeDetails(n.title, n.content)
        }
    }

    private fun acceptInvite(c: Call, code: String): Any? {
        val u = c.user
        val inviter = c.store.users.values.firstOrNull { it.inviteCode.equals(code.trim(), true) }
            ?: throw ApiError(Codes.NOT_FOUND, "邀请码不存在")
        if (inviter.uid == u.uid) throw ApiError(Codes.BAD_REQUEST, "不能填写自己的邀请码")
        if (u.invitedBy != null) throw ApiError(Codes.CONFLICT, "你已经填写过邀请码了")
        u.invitedBy = inviter.uid
        inviter.unlockCredits++
        return null
    }

    fun privacyOf(store: Store, u: User) = LPrivacySetting(
        LPrivacySetting.Setting(u.chatAllow, u.chatHonors.mapNotNull { store.honorOf(it, null) }),
        LPrivacySetting.Setting(u.feedAllow, u.feedHonors.mapNotNull { store.honorOf(it, null) })
    )

    /** May viewer chat with (chat) or see the feed of target? 1 anyone; 2, 3 holders of the listed medals (any medal when none is listed). */
    fun check(store: Store, viewer: User, target: User, chat: Boolean): LCheckUserPrivacyResult.Check {
        if (viewer.uid == target.uid) return LCheckUserPrivacyResult.Check(true, "")
        if (store.blockedBetween(viewer, target)) return LCheckUserPrivacyResult.Check(false, "对方暂时无法接收你的消息")
        val allow = if (chat) target.chatAllow else target.feedAllow
        val listed = if (chat) target.chatHonors else target.feedHonors
        if (allow == 1) return LCheckUserPrivacyResult.Check(true, "")
        val ok = if (listed.isEmpty()) viewer.honors.isNotEmpty() else listed.any { viewer.honors.containsKey(it) }
        if (ok) return LCheckUserPrivacyResult.Check(true, "")
        val names = listed.mapNotNull { id -> Catalog.medals.firstOrNull { it.id == id }?.name }
        val need = if (names.isEmpty()) "勋章" else names.joinToString("、") + "勋章"
        return LCheckUserPrivacyResult.Check(false, if (chat) "对方只允许拥有${need}的人和TA聊天" else "对方只允许拥有${need}的人查看TA的动态")
    }
}
