/*
 * The backend stand-in's configuration (see BackendServer): the medals, tips, topics, cities,
 * avatar models and wardrobe, suits, goods on sale, room themes and tags, home lines and frames the
 * server offers. Art and packages are named by URL under ART, which this server answers (see Art);
 * the md5 fields are those of what it serves.
 */
package server

import com.message.presentation.model.response.BottleTipCategory
import com.message.presentation.model.response.DecoItem
import com.message.presentation.model.response.DecorComponent
import com.message.presentation.model.response.Expression
import com.message.presentation.model.response.LChatThemeBg
import com.message.presentation.model.response.LLive2dResource
import com.message.presentation.model.response.LLiveTag
import com.message.presentation.model.response.LTipBean
import com.message.presentation.model.response.LUserPortraitBoundBean
import com.message.presentation.model.response.LUserPortraitBounds
import com.message.presentation.model.response.Motion
import com.message.presentation.model.response.Parameter
import com.message.presentation.model.response.Suit
import com.message.presentation.model.response.LUpdateResponse
import com.message.presentation.model.response.TouchValue
import com.message.presentation.model.response.UserComponent

object Catalog {
    /** Where the art and packages are: this server's /art, on the port it runs on (see Art). */
    val ART get() = BackendServer.base + "/art"

    /** The newest published release of the app (the one this build is). */
    val release get() = LUpdateResponse().apply {
        version = "1.1.2.1"; versionCode = 48; versionDesc = "当前版本"; downloadUrl = "$ART/release/app-48.apk"; isPrompt = 1
    }

    class Medal(val id: Int, val name: String, val desc: String) {
        val icon get() = "$ART/medal/$id.png"
    }

    val medals = listOf(
        Medal(1, "学霸", "在自习室专注学习"),
        Medal(2, "歌者", "在语音房唱歌"),
        Medal(3, "倾听者", "倾听漂流瓶里的声音"),
        Medal(4, "创作者", "发布动态"),
        Medal(5, "热心人", "帮助新朋友")
    )

    // ---- avatar models: avatarId -> sex

    class Avatar(val avatarId: String, val sex: Int) {
        val md5 get() = Art.md5("model/$avatarId.zip")
    }
    val avatars = listOf(Avatar("avatar_boy", 1), Avatar("avatar_girl", 2))

    val motions: List<Motion> get() = listOf("wave", "nod", "jump", "laugh", "shy", "think", "sleep", "dance").mapIndexed { i, n ->
        Motion("motion_$n", "$ART/motion/$n.png", "$ART/motion/$n.zip", Art.md5("motion/$n.zip"), 2000L + i * 500)
    }

    fun motion(id: String?): Motion? = motions.firstOrNull { it.motionId == id }

    fun live2dResource() = LLive2dResource(
        avatars.map { a ->
            LLive2dResource.Model(a.avatarId, "$ART/model/${a.avatarId}.zip", a.md5, motions,
                listOf("smile", "angry", "sad").map { Expression("${a.avatarId}_$it", it, 1500, Art.md5("expression/${a.avatarId}_$it.zip"), "$ART/expression/${a.avatarId}_$it.zip", false, "$ART/expression/$it.png") },
                LLive2dResource.Physics("${a.avatarId}_physics", "$ART/model/${a.avatarId}_physics.json", Art.md5("model/${a.avatarId}_physics.json")))
        },
        listOf(LLive2dResource.ParticleStreak("streak_star", "$ART/streak/star.zip", Art.md5("streak/star.zip")))
    )

    // ---- wardrobe: per sex, per type, items; the first two of each type are free (a new role picks among them)

    class Item(val sex: Int, val type: String, val n: Int) {
        val id = "deco_${sex}_${type.lowercase()}_$n"
        val goodsId: String? = if (n <= 2) null else "goods_$id"
        val yuanqi = if (n <= 2) 0 else 100 * n
        val chips = if (n <= 2) 0 else 20 * n
        val params = listOf(Parameter("${id}_hue", "Param${type}Hue", "色调", 0.5f, 0f, 1f))
        fun component() = DecorComponent(id, id, type, "$ART/deco/$id.zip", Art.md5("deco/$id.zip"), Art.fileMd5("deco/$id.zip"), "$ART/deco/$id.png", params)
        fun userComponent(values: Map<String, Float> = emptyMap()) =
            UserComponent(id, id, type, "$ART/deco/$id.zip", Art.md5("deco/$id.zip"), Art.fileMd5("deco/$id.zip"), params.map { it.newParam(values[it.id] ?: it.value) })
        fun decoItem() = DecoItem(id, "$type $n", type, goodsId, "$ART/deco/$id.png", listOf(component()), params)
    }

    val suitTypes = listOf("Hair", "Clothes", "Shoes", "Background")
    val faceTypes = listOf("Face", "Eyes")
    val items: List<Item> = listOf(1, 2).flatMap { sex -> (suitTypes + faceTypes).flatMap { t -> (1..4).map { Item(sex, t, it) } } }

    fun item(componentId: String?) = items.firstOrNull { it.id == componentId }
    fun itemByGoods(goodsId: String?) = items.firstOrNull { it.goodsId != null && it.goodsId == goodsId }

    fun defaultSuit(sex: Int) = Suit(items.filter { it.sex == sex && it.n == 1 && it.type in suitTypes }.map { it.userComponent() }, 0, true)
    fun defaultFace(sex: Int) = items.filter { it.sex == sex && it.n == 1 && it.type in faceTypes }.map { it.userComponent() }.toMutableList()

    // ---- the suit album: each suit is one goods, its pieces are wardrobe items of level 4

    class AlbumSuit(val goodsId: String, val sex: Int, val activity: Boolean) {
        val pieces: List<Item> get() = items.filter { it.sex == sex && it.n == 4 && it.type in suitTypes }
    }
    val album = listOf(AlbumSuit("suit_boy_star", 1, false), AlbumSuit("suit_girl_star", 2, false), AlbumSuit("suit_festival", 2, true))

    // ---- goods on sale for money; price in fen

    class RechargeGoods(val code: String, val name: String, val price: Long, val coins: Int, val cards: Map<Int, Int> = emptyMap(), val firstGift: Boolean = false)
    val recharge = listOf(
        RechargeGoods("coin_60", "60元气", 600, 60),
        RechargeGoods("coin_300", "300元气", 3000, 300),
        RechargeGoods("coin_980", "980元气", 9800, 980),
        RechargeGoods("coin_1980", "1980元气", 19800, 1980),
        RechargeGoods("first_gift", "首充礼包", 600, 60, mapOf(2 to 1), firstGift = true)
    )
    const val DRAW_ONE_COINS = 120
    const val DRAW_TEN_COINS = 1200
    const val CHIPS_PER_REPEAT = 10

    // ---- drift bottle tips

    val tips: List<BottleTipCategory> get() = listOf(
        Triple("读一句诗", "#7A8CFF", listOf("床前明月光，疑是地上霜。", "海上生明月，天涯共此时。")),
        Triple("说句晚安", "#FF8FB1", listOf("今天也辛苦了，晚安。", "愿你有个好梦。")),
        Triple("唱一段歌", "#FFC14D", listOf("哼一段你最近单曲循环的歌。", "唱一句你小时候最爱的歌。"))
    ).mapIndexed { i, (title, color, lines) ->
        BottleTipCategory(i + 1, title, color, "$ART/tips/bg_${i + 1}.png", "$ART/tips/icon_${i + 1}.png",
            lines.mapIndexed { j, l -> LTipBean((i + 1) * 100 + j + 1, l, "示例") })
    }

    fun tipCategory(tid: Int): BottleTipCategory? = tips.firstOrNull { c -> c.tips.any { it.id == tid } }?.let {
        BottleTipCategory(it.id, it.title, it.color, it.bgpUrl, it.iconUrl, it.tips.filter { t -> t.id == tid })
    }

    // ---- feed topics

    class Topic(val id: Long, val title: String, val desc: String, val honorId: Int)
    val topics = listOf(Topic(1, "今天学了什么", "记录每天的学习", 1), Topic(2, "唱歌给你听", "录一段歌声", 2), Topic(3, "晒晒我的形象", "分享你的装扮", 4))

    // ---- cities and their halls

    val cities = listOf("星海城" to "靠海的城市，适合看日落", "云端镇" to "住在云上的小镇", "学院区" to "爱学习的人都在这里")

    // ---- rooms

    val themes get() = listOf("星空", "海边", "书房", "森林").mapIndexed { i, n -> LChatThemeBg(n, "$ART/theme/${i + 1}.jpg") }
    val roomTags = listOf("聊天", "唱歌", "学习", "游戏", "树洞").map { LLiveTag(it) }

    // ---- home

    class Activity(val url: String, val start: Long, val end: Long)
    val activities = listOf(
        Activity("https://www.company.example/activity/newcomer.html", 0, Long.MAX_VALUE),
        Activity("https://www.company.example/activity/festival.html", 0, 0)
    )

    val touchValues: List<TouchValue> get() = listOf(
        TouchValue("欢迎回来！", motions[0], newLaunch = true),
        TouchValue("你好呀，我是你的新形象。", motions[1], newUser = true),
        TouchValue("早上好，今天也要加油哦。", motions[2], startTime = "08:00", endTime = "12:00"),
        TouchValue("下午好，记得喝水。", motions[3], startTime = "12:00", endTime = "18:00"),
        TouchValue("夜深了，早点休息。", motions[6], startTime = "18:00", endTime = "08:00"),
        TouchValue("戳我干嘛？", motions[4]),
        TouchValue("要一起跳舞吗？", motions[7])
    )

    val portraitBounds get() = LUserPortraitBounds((1..4).map { type ->
        LUserPortraitBounds.Category(type, (1..3).map { LUserPortraitBoundBean("bound_${type}_$it", "头像框$it", "$ART/bound/${type}_$it.png") })
    })

    val signs = listOf(
        "白羊座" to "热情直率，行动力强。", "金牛座" to "踏实稳重，重视安全感。", "双子座" to "机智好奇，善于交流。",
        "巨蟹座" to "温柔顾家，情感细腻。", "狮子座" to "自信大方，富有感染力。", "处女座" to "细致认真，追求完美。",
        "天秤座" to "优雅平和，重视公平。", "天蝎座" to "专注深情，洞察力强。", "射手座" to "乐观自由，热爱冒险。",
        "摩羯座" to "勤奋自律，目标明确。", "水瓶座" to "独立创新，思维开阔。", "双鱼座" to "浪漫善良，富有想象力。"
    )

    fun md5(s: String): String = md5(s.toByteArray())

    fun md5(b: ByteArray): String = java.security.MessageDigest.getInstance("MD5").digest(b).joinToString("") { "%02x".format(it) }
}
