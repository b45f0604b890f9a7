/*
 * The backend stand-in's store (see BackendServer): coins, chips and draw cards, buying wardrobe
 * items, the suit album unlocked by invites, lucky draws, goods on sale for money and their orders.
 * There is no payment service here: orders are created unpaid and stay so; only a test's call to
 * Store.markOrderPaid marks one paid.
 */
package server

import com.message.presentation.model.response.LBuyGoodsResult
import com.message.presentation.model.response.LDressChipResult
import com.message.presentation.model.response.LLucklyDrawBean
import com.message.presentation.model.response.LLucklyDrawResult
import com.message.presentation.model.response.LMyGoods
import com.message.presentation.model.response.LOrderBody
import com.message.presentation.model.response.LOrderDetail
import com.message.presentation.model.response.LRechargeBean
import com.message.presentation.model.response.LRechargeHistoryBean
import com.message.presentation.model.response.LRechargeHistoryResult
import com.message.presentation.model.response.LRechargeOrder
import com.message.presentation.model.response.LRechargeResult
import com.message.presentation.model.response.LVirtualCoinResult
import java.util.UUID

/**
 * Registers route handlers on Routes that read and change the calling User's coins, chips, draw
 * cards and owned goods, and that keep orders in c.store.orders keyed by trade number. Buying, the
 * chip batch and suit unlocks check every condition and throw ApiError before taking any balance,
 * so a rejected request leaves the user unchanged. The chip batch drops duplicate ids and totals
 * the chip price of all items first, so it either fails as a whole or buys every item. A draw
 * takes its payment, then picks items with Store.rnd from catalog items that have a goodsId and
 * match the user's sex (any sex when it is 0). An item drawn again in the same draw, or one the
 * user already owns, adds CHIPS_PER_REPEAT chips instead of the item. Order lookups and order
 * history only return orders whose uid matches the caller. Paging clamps page to at least 1 and
 * size to 1..100.
 */
object StoreHandlers {
    private const val MCH_KEY = "backend-stand-in-key"

    fun register(r: Routes) {
        // ---- balances
        r.get("/store/coin") { c -> LVirtualCoinResult(c.user.coins) }
        r.get("/store/coin/{userId}") { c -> LVirtualCoinResult(c.store.user(c.path("userId")).coins) }
        r.get("/store/chip") { c -> LDressChipResult(c.user.chips) }
        r.get("/goods/chips") { c -> LDressChipResult(c.user.chips) }
        val cards: (Call) -> Any? = { c -> LMyGoods(c.user.cards.map { LMyGoods.Goods(it.key, it.value) }) }
        r.get("/store/mine", cards)
        r.get("/goods/backpack", cards)

        // ---- wardrobe items
        r.post("/store/buy/yuanqi/{goodsId}") { c -> LBuyGoodsResult(listOf(buy(c.user, c.path("goodsId"), true))) }
        r.post("/goods/buy/yuanqi") { c -> LBuyGoodsResult(listOf(buy(c.user, c.strReq("goodsId"), true))) }
        r.post("/store/buy/chips/{goodsId}") { c -> LBuyGoodsResult(listOf(buy(c.user, c.path("goodsId"), false))) }
        r.post("/goods/buy/chips") { c ->
            val ids = c.obj.getAsJsonArray("goodsIds")?.map { it.asString }?.distinct().orEmpty()
            if (ids.isEmpty()) throw ApiError(Codes.BAD_REQUEST, "请选择要兑换的装扮")
            val u = c.user
            val items = ids.map { Catalog.itemByGoods(it) ?: throw ApiError(Codes.NOT_FOUND, "商品不存在") }
            if (items.any { u.goods.contains(it.goodsId) }) throw ApiError(Codes.CONFLICT, "已经拥有该装扮")
            if (u.chips < items.sumOf { it.chips }) throw ApiError(Codes.NOT_ENOUGH, "碎片不足")
            LBuyGoodsResult(ids.map { buy(u, it, false) })
        }

        // ---- the suit album
        val suit: (Call) -> Any? = { c ->
            val id = c.path("suitId")
            val s = Catalog.album.firstOrNull { it.goodsId == id } ?: throw ApiError(Codes.NOT_FOUND, "套装不存在")
            HomeHandlers.albumBean(c.user, s)
        }
        r.get("/store/suit/{suitId}", suit)
        r.get("/goods/suit/{suitId}", suit)
        r.post("/store/suit/{suitId}/unlock") { c -> unlockSuit(c.user, c.path("suitId")) }
        r.post("/store/suit/unlock") { c -> unlockSuit(c.user, c.strReq("suitId")) }

        // ---- lucky draws: type 1 once, 2 ten times; payment 1 coins, 2 a draw card
        r.post("/store/draw") { c -> draw(c.user, c.qInt("type", 0), c.qInt("payment", 0)) }
        r.post("/store/draw/body") { c -> draw(c.user, c.int("type", 0), c.int("payment", 0)) }

        // ---- goods for money and orders
        r.get("/store/recharge/list") { c -> rechargeGoods(c.user, 1, 1, 100) }
        r.get("/store/recharge/goods") { c -> rechargeGoods(c.user, c.qInt("type", 1), c.qInt("page", 1), c.qInt("size", 20)) }
        r.get("/goods/recharge") { c -> rechargeGoods(c.user, c.qInt("type", 1), c.qInt("page", 1), c.qInt("size", 20)) }
        r.get("/goods/unlock/draw") { c -> rechargeGoods(c.user, 2, 1, 20) }
        r.post("/store/order") { c -> createOrder(c, c.bodyAs(LOrderBody::class.java)) }
        r.post("/order") { c -> createOrder(c, c.bodyAs(LOrderBody::class.java)) }
        r.get("/store/order/{tradeNo}") { c ->
            val o = order(c, c.path("tradeNo"))
            LOrderDetail(o.tradeNo, o.status, if (o.status == 2) BackendServer.gson.toJson(mapOf("yycredit" to o.coins)) else null)
        }
        // what the payment app reported is kept, but only the payment service could mark an order paid
        val report: (Call) -> Any? = { c -> order(c, c.strReq("tradeNo")).clientReport = c.int("result", 0); null }
        r.post("/store/order/payResult", report)
        r.post("/store/order/payResult/notify", report)
        r.get("/store/recharge/history") { c -> history(c, -1, c.qInt("page", 1), 20) }
        r.get("/order/list") { c -> history(c, c.qInt("status", -1), c.qInt("page", 1), c.qInt("size", 20)) }
    }

    private fun buy(u: User, goodsId: String, byCoins: Boolean): String {
        val item = Catalog.itemByGoods(goodsId) ?: throw ApiError(Codes.NOT_FOUND, "商品不存在")
        if (u.goods.contains(goodsId)) throw ApiError(Codes.CONFLICT, "已经拥有该装扮")
        if (byCoins) {
            if (u.coins < item.yuanqi) throw ApiError(Codes.NOT_ENOUGH, "你的元气币不足")
            u.coins -= item.yuanqi
        } else {
            if (u.chips < item.chips) throw ApiError(Codes.NOT_ENOUGH, "碎片不足")
            u.chips -= item.chips
        }
        u.goods.add(goodsId)
        return goodsId
    }

    private fun unlockSuit(u: User, suitId: String): Any? {
        val s = Catalog.album.firstOrNull { it.goodsId == suitId } ?: throw ApiError(Codes.NOT_FOUND, "套装不存在")
        if (s.activity) throw ApiError(Codes.FORBIDDEN, "活动套装需参加活动解锁")
        if (u.goods.contains(s.goodsId)) throw ApiError(Codes.CONFLICT, "套装已经解锁")
        if (u.unlockCredits <= 0) throw ApiError(Codes.NOT_ENOUGH, "邀请一位好友填写你的邀请码即可解锁")
        u.unlockCredits--
        u.goods.add(s.goodsId)
        s.pieces.forEach { p -> p.goodsId?.let { u.goods.add(it) } }
        return null
    }

    private fun draw(u: User, type: Int, payment: Int): LLucklyDrawResult {
        val times = when (type) { 1 -> 1; 2 -> 10; else -> throw ApiError(Codes.BAD_REQUEST, "抽奖类型不正确") }
        when (payment) {
            1 -> {
                val cost = if (type == 1) Catalog.DRAW_ONE_COINS else Catalog.DRAW_TEN_COINS
                if (u.coins < cost) throw ApiError(Codes.NOT_ENOUGH, "你的元气币不足")
                u.coins -= cost
            }
            2 -> {
                if ((u.cards[type] ?: 0) <= 0) throw ApiError(Codes.NOT_ENOUGH, "没有抽奖券")
                u.cards[type] = u.cards[type]!! - 1
            }
            else -> throw ApiError(Codes.BAD_REQUEST, "支付方式不正确")
        }
        val pool = Catalog.items.filter { it.goodsId != null && (u.sex == 0 || it.sex == u.sex) }
        val got = LinkedHashMap<String, LLucklyDrawBean>()
        repeat(times) {
            val item = pool[Store.rnd(pool.size)]
            val prev = got[item.goodsId!!]
            if (prev != null) {
                prev.repeatCount++
                u.chips += Catalog.CHIPS_PER_REPEAT
            } else {
                val isNew = !u.goods.contains(item.goodsId)
                if (isNew) u.goods.add(item.goodsId) else u.chips += Catalog.CHIPS_PER_REPEAT
                got[item.goodsId] = LLucklyDrawBean(item.goodsId, "${item.type} ${item.n}", "${Catalog.ART}/deco/${item.id}.png", item.n, if (isNew) 1 else 0)
            }
        }
        return LLucklyDrawResult(got.values.toList(), LLucklyDrawResult.Chip(u.chips))
    }

    /** type 1: coin goods; type 2: the first-purchase bundle while the user may still buy it. */
    private fun rechargeGoods(u: User, type: Int, page: Int, size: Int): LRechargeResult {
        val all = Catalog.recharge.filter { if (type == 2) it.firstGift && !u.firstGiftBought else !it.firstGift }
        val p = page.coerceAtLeast(1)
        val s = size.coerceIn(1, 100)
        return LRechargeResult(all.drop((p - 1) * s).take(s).map { LRechargeBean(it.code, it.name, it.price, if (it.firstGift) 1 else 0) }, all.size)
    }

    private fun createOrder(c: Call, body: LOrderBody): LRechargeOrder {
        val u = c.user
        if (body.buys.isEmpty()) throw ApiError(Codes.BAD_REQUEST, "请选择商品")
        val items = body.buys.map { b ->
            val g = Catalog.recharge.firstOrNull { it.code == b.cid } ?: throw ApiError(Codes.NOT_FOUND, "商品不存在")
            if (b.num <= 0) throw ApiError(Codes.BAD_REQUEST, "数量不正确")
            if (b.price != 0L && b.price != g.price) throw ApiError(Codes.CONFLICT, "商品价格已变化，请刷新")
            if (g.firstGift && (u.firstGiftBought || b.num > 1)) throw ApiError(Codes.CONFLICT, "首充礼包只能购买一次")
            g to b.num
        }
        if (body.payType != 1) throw ApiError(Codes.BAD_REQUEST, "不支持的支付方式")
        val o = Order(System.currentTimeMillis().toString() + (1000 + Store.rnd(9000)), u.uid, items, body.payType, body.subject ?: items.first().first.name)
        c.store.orders[o.tradeNo] = o
        val nonce = UUID.randomUUID().toString().replace("-", "")
        val ts = (System.currentTimeMillis() / 1000).toString()
        val prepay = "wx" + UUID.randomUUID().toString().replace("-", "").take(28)
        val fields = sortedMapOf("appid" to "wx-stand-in", "noncestr" to nonce, "package" to "Sign=WXPay", "partnerid" to "stand-in", "prepayid" to prepay, "timestamp" to ts)
        val sign = Catalog.md5(fields.entries.joinToString("&") { "${it.key}=${it.value}" } + "&key=$MCH_KEY").uppercase()
        return LRechargeOrder(o.tradeNo, fields["appid"], fields["partnerid"], prepay, nonce, ts, fields["package"], sign)
    }

    private fun order(c: Call, tradeNo: String): Order =
        c.store.orders[tradeNo]?.takeIf { it.uid == c.uid } ?: throw ApiError(Codes.NOT_FOUND, "订单不存在")

    private fun history(c: Call, status: Int, page: Int, size: Int): LRechargeHistoryResult {
        val all = c.store.orders.values.filter { it.uid == c.uid && (status == -1 || it.status == status) }.sortedByDescending { it.createTime }
        val p = page.coerceAtLeast(1)
        val s = size.coerceIn(1, 100)
        return LRechargeHistoryResult(all.drop((p - 1) * s).take(s).map { LRechargeHistoryBean(it.tradeNo, it.subject, it.amount, it.status, it.createTime) }, all.size)
    }
}
