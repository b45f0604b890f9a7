/*
 * The backend stand-in's home and zone (see BackendServer): the avatar set-up and its saves, engine
 * resources and wardrobe, the suit album, greetings, touch lines, coin bubbles, banners, star signs,
 * portrait frames and visits.
 */
package server

import com.google.gson.JsonObject
import com.message.presentation.model.response.LAllGoodsInfoRes
import com.message.presentation.model.response.LAvatarTouchEvent
import com.message.presentation.model.response.LCurActBean
import com.message.presentation.model.response.LCurActivities
import com.message.presentation.model.response.LDecoSuitAlbum
import com.message.presentation.model.response.LDecoSuitBean
import com.message.presentation.model.response.LGreetingRequest
import com.message.presentation.model.response.LHomeBanner
import com.message.presentation.model.response.LHomeYuanQiResult
import com.message.presentation.model.response.LSaveResRequest
import com.message.presentation.model.response.LSaveResResult
import com.message.presentation.model.response.LSaveUserConfigRes
import com.message.presentation.model.response.LUserResConfig
import com.message.presentation.model.response.LUserTouch
import com.message.presentation.model.response.LUserTouchValue
import com.message.presentation.model.response.LYuanQiBean
import com.message.presentation.model.response.LZoneResult
import com.message.presentation.model.response.SaveComponents
import com.message.presentation.model.response.Suit
import com.message.presentation.model.response.TouchValue
import com.message.presentation.model.response.UserComponent
import com.telvifen.model.response.LEngineResource

object HomeHandlers {
    private const val BUBBLE_VALUE = 10
    /** The home has three bubble views (HomeBubblePanel), filled by index. */
    private const val MAX_BUBBLES = 3
    private const val MAX_GREETINGS = 10

    fun register(r: Routes) {
        // ---- engine resources and the wardrobe
        r.get("/resource/hulua") { _ -> Catalog.live2dResource() }
        r.get("/resource/goods") { c -> goodsInfo(c, null) }
        r.get("/resource/goods/gender") { c -> goodsInfo(c, c.qInt("gender", 0)) }

        // ---- the avatar set-up
        r.get("/home/resource") { c ->
            // A new user makes the role before signing in: a guest gets the default resource.
            val u = c.optUser
            val gender = c.qInt("gender", 0)
            if (gender !in 1..2) throw ApiError(Codes.BAD_REQUEST, "性别不正确")
            if (u == null) return@get defaultRes(gender)
            u.pendingSex = gender
            u.res?.takeIf { u.sex == gender } ?: defaultRes(gender)
        }
        r.post("/home/resource/{dressId}") { c ->
            val u = c.user
            val req = c.bodyAs(LSaveResRequest::class.java)
            val sex = sexOf(u, req.avatarId)
            val index = c.pathInt("dressId")
            val res = u.res?.takeIf { u.sex == sex } ?: defaultRes(sex)
            // a face-only save sends no suit components: the suit stays as it was
            req.components?.takeIf { it.isNotEmpty() }?.let { res.suits = (res.suits.orEmpty().filter { s -> s.index != index } + Suit(components(u, it), index, false)).sortedBy { s -> s.index } }
            if (c.qBool("isCurrent")) res.currentIndex = index
            req.faceComponents?.let { res.faceComponents = components(u, it).toMutableList() }
            req.actions?.let { res.actions = it }
            keep(u, res, sex, req.avatarId)
        }
        r.post("/home/resource/all") { c ->
            val u = c.user
            val req = c.bodyAs(LSaveUserConfigRes::class.java)
            val sex = sexOf(u, req.avatarId)
            val res = defaultRes(sex)
            val saved = req.suits.orEmpty().map { Suit(components(u, it.components), it.index, false) }
            res.suits = (saved + res.suits.orEmpty().filter { d -> saved.none { it.index == d.index } }).sortedBy { it.index }
            if (res.suits.orEmpty().none { it.index == req.currentIndex }) throw ApiError(Codes.BAD_REQUEST, "当前装扮不存在")
            res.currentIndex = req.currentIndex
            req.faceComponents?.let { res.faceComponents = components(u, it).toMutableList() }
            res.actions = req.actions
            keep(u, res, sex, req.avatarId)
        }
        // The engine config of the saved set-up, as the app builds it (LEngineResource of the suit worn).
        r.get("/home/resource/latest") { c ->
            val res = c.user.res ?: throw ApiError(Codes.NOT_FOUND, "还没有保存过形象")
            val motions = Catalog.live2dResource().models?.firstOrNull { it.avatarId == res.avatarId }?.motions
            LEngineResource(res, res.suits?.get(res.currentIndex), motions, res.faceComponents).toConfigString()
        }
        val otherRes: (Call, String, Int) -> Any? = { c, uid, sex ->
            val t = c.store.user(uid)
            t.res ?: defaultRes(if (t.sex != 0) t.sex else sex.takeIf { it in 1..2 } ?: throw ApiError(Codes.NOT_FOUND, "对方还没有形象"))
        }
        r.get("/resource/user") { c -> otherRes(c, c.qReq("uid"), c.qInt("gender", 0)) }
        r.get("/bottle/user/{uid}/resource") { c -> otherRes(c, c.path("uid"), c.qInt("sex", 0)) }
        r.get("/zone/visit/{uid}") { c ->
            val me = c.user
            val t = c.store.user(c.path("uid"))
            if (t.uid != me.uid) c.store.visits.add(Visit(c.store.newId().toLong(), me.uid, t.uid, System.currentTimeMillis()))
            LZoneResult(c.store.userBean(t, me), t.res ?: defaultRes(if (t.sex == 0) 2 else t.sex), LUserTouch(t.greetings.toList()))
        }

        // ---- the suit album
        val album: (Call) -> Any? = { c ->
            val list = Catalog.album.map { albumBean(c.user, it) }
            LDecoSuitAlbum(list.size, list)
        }
        r.get("/home/suit/album", album)
        r.get("/zone/suit/album", album)

        // ---- greetings and touch lines
        // No greeting yet answers no content: the house then adds the first one rather than updating.
        val myGreetings: (Call) -> Any? = { c -> c.user.greetings.takeIf { it.isNotEmpty() }?.let { LUserTouch(it.toList()) } }
        r.get("/home/greeting", myGreetings)
        r.get("/zone/greeting/{userId}") { c -> LUserTouch(c.store.user(c.path("userId")).greetings.toList()) }
        val add: (Call) -> Any? = { c ->
            val u = c.user
            val text = greetingText(c)
            if (u.greetings.size >= MAX_GREETINGS) throw ApiError(Codes.CONFLICT, "最多只能添加${MAX_GREETINGS}条问候")
            val id = (u.greetings.maxOfOrNull { it.id } ?: 0) + 1
            u.greetings.add(LUserTouchValue(id, text, Catalog.motions[id % Catalog.motions.size]))
            null
        }
        r.post("/home/greeting/add", add)
        r.post("/zone/greeting", add)
        val update: (Call) -> Any? = { c ->
            val g = c.user.greetings.firstOrNull { it.id.toString() == c.path("valueId") } ?: throw ApiError(Codes.NOT_FOUND, "问候不存在")
            g.text = greetingText(c)
            null
        }
        r.put("/home/greeting/{valueId}", update)
        r.put("/zone/greeting/{valueId}", update)
        r.get("/home/touch/self") { _ -> LAvatarTouchEvent(Catalog.touchValues) }
        r.get("/home/touch/user") { c ->
            val t = c.q("userId")?.takeIf { it.isNotEmpty() }?.let { c.store.user(it) } ?: c.user
            val own = t.greetings.map { TouchValue(it.text ?: "", it.motion ?: Catalog.motions[0]) }
            LAvatarTouchEvent(own.ifEmpty { Catalog.touchValues.filter { !it.newLaunch && !it.newUser && it.startTime == null } })
        }

        // ---- coin bubbles
        r.get("/home/yuanqi") { c -> bubbles(c.user) }
        r.get("/zone/yuanqi") { c -> LHomeYuanQiResult(bubbles(c.user)) }
        r.post("/home/yuanqi/receive") { c -> receive(c.user, c.body.asJsonArrayOrNull()) }
        r.post("/home/yuanqi/receive/values") { c -> receive(c.user, c.obj.get("values")?.asJsonArrayOrNull()) }

        // ---- banners, activities, star signs, frames
        r.get("/home/banner") { _ -> LHomeBanner(activities()) }
        r.get("/home/banner/list") { _ -> LHomeBanner(activities()) }
        r.get("/home/activities") { _ -> activities() }
        r.get("/home/activities/current") { _ -> LCurActivities(activities()) }
        val astro: (Call) -> Any? = { c ->
            val i = c.pathInt("index")
            val (name, desc) = Catalog.signs.getOrNull(i - 1) ?: throw ApiError(Codes.BAD_REQUEST, "星座不正确")
            // LConstellationResult declares no fields; the description goes out under these names
            JsonObject().apply { addProperty("index", i); addProperty("name", name); addProperty("desc", desc) }
        }
        r.get("/home/astro/{index}", astro)
        r.get("/zone/constellation/{index}", astro)
        r.get("/home/portrait/bounds") { _ -> Catalog.portraitBounds }
        r.get("/zone/portrait/bounds") { _ -> Catalog.portraitBounds }
    }

    private fun com.google.gson.JsonElement.asJsonArrayOrNull() = if (isJsonArray) asJsonArray else null

    fun defaultRes(sex: Int): LUserResConfig {
        val a = Catalog.avatars.first { it.sex == sex }
        return LUserResConfig(a.avatarId, a.md5, 0, listOf(Catalog.defaultSuit(sex)), Catalog.defaultFace(sex), emptyList())
    }

    private fun sexOf(u: User, avatarId: String?): Int =
        Catalog.avatars.firstOrNull { it.avatarId == avatarId }?.sex
            ?: (if (avatarId.isNullOrEmpty()) u.sex.takeIf { it != 0 } ?: u.pendingSex.takeIf { it != 0 } else null)
            ?: throw ApiError(Codes.BAD_REQUEST, "未知的形象")

    /** The saved components, each a wardrobe item the user may wear, with the values sent. */
    private fun components(u: User, saved: List<SaveComponents>?): List<UserComponent> = saved.orEmpty().map { s ->
        val item = Catalog.item(s.id) ?: throw ApiError(Codes.BAD_REQUEST, "未知的装扮 ${s.id}")
        if (item.goodsId != null && !u.goods.contains(item.goodsId)) throw ApiError(Codes.FORBIDDEN, "装扮还没有解锁")
        item.userComponent(s.param.orEmpty().associate { it.id to it.value })
    }

    private fun keep(u: User, res: LUserResConfig, sex: Int, avatarId: String?): LSaveResResult {
        val a = Catalog.avatars.first { it.sex == sex }
        if (avatarId.isNullOrEmpty()) { res.avatarId = a.avatarId; res.md5 = a.md5 }
        u.res = res
        u.sex = sex
        u.hadSuit = 1
        return LSaveResResult(sex)
    }

    private fun goodsInfo(c: Call, sex: Int?): Any {
        val u = c.optUser
        val items = Catalog.items.filter { sex == null || sex == 0 || it.sex == sex }
        // Each item goes out as DecoItem plus its prices and whether the user owns it.
        val list = items.map { it ->
            BackendServer.gson.toJsonTree(it.decoItem()).asJsonObject.apply {
                addProperty("yuanqi", it.yuanqi)
                addProperty("chips", it.chips)
                addProperty("unlocked", it.goodsId == null || u?.goods?.contains(it.goodsId) == true)
            }
        }
        return BackendServer.gson.toJsonTree(LAllGoodsInfoRes(null)).asJsonObject.apply { add("list", BackendServer.gson.toJsonTree(list)) }
    }

    fun albumBean(u: User, s: Catalog.AlbumSuit) = LDecoSuitBean(
        s.goodsId, u.goods.contains(s.goodsId), s.pieces.all { p -> u.goods.contains(p.goodsId) }, s.activity,
        s.pieces.map { LDecoSuitBean.Child(it.goodsId, u.goods.contains(it.goodsId), it.userComponent()) }
    )

    private fun greetingText(c: Call): String {
        val text = c.bodyAs(LGreetingRequest::class.java).text.trim()
        if (text.isEmpty() || text.length > 30) throw ApiError(Codes.BAD_REQUEST, "问候需为1到30个字")
        return text
    }

    private fun bubbles(u: User): List<LYuanQiBean> {
        val now = System.currentTimeMillis()
        if (now - u.lastYuanQi > MAX_BUBBLES * Store.HOUR) u.lastYuanQi = now - MAX_BUBBLES * Store.HOUR
        val n = ((now - u.lastYuanQi) / Store.HOUR).toInt()
        return (1..n).map { LYuanQiBean(it, BUBBLE_VALUE) }
    }

    /** The app sends one entry per bubble collected, its value; each must match a bubble ready. */
    private fun receive(u: User, values: com.google.gson.JsonArray?): Any? {
        val wanted = values?.mapNotNull { it.asString.toDoubleOrNull()?.toInt() }.orEmpty()
        if (wanted.isEmpty()) throw ApiError(Codes.BAD_REQUEST, "没有要领取的元气")
        val ready = bubbles(u).map { it.value }.toMutableList()
        if (!wanted.all { ready.remove(it) }) throw ApiError(Codes.BAD_REQUEST, "元气还没有生成或已领取")
        u.coins += wanted.sum()
        u.lastYuanQi += wanted.size * Store.HOUR
        return null
    }

    private fun activities(): List<LCurActBean> {
        val now = System.currentTimeMillis()
        return Catalog.activities.map { LCurActBean(it.url, if (now in it.start..it.end) 1 else 0) }
    }
}
