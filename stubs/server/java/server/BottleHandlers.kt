/*
 * The backend stand-in's drift bottles and moments (see BackendServer): throwing, picking,
 * listening to and deleting bottles, the tips they are recorded for, publishing moments, topics and
 * the count of new moments from followed users.
 */
package server

import com.message.presentation.model.response.LBottleBean
import com.message.presentation.model.response.LConcernResult
import com.message.presentation.model.response.LHashTagBean
import com.message.presentation.model.response.LHashTagResult
import com.message.presentation.model.response.LListResult
import com.message.presentation.model.response.LMyBottleListInfo
import com.message.presentation.model.response.LOtherBottleListInfo
import com.message.presentation.model.response.LPickBottlesInfo
import com.message.presentation.model.response.LPublishBottleRequest
import com.message.presentation.model.response.LPublishMomentRequest
import com.message.presentation.model.response.LTipsMoment
import com.message.presentation.model.response.PickBottleBean
import com.message.presentation.model.response.TipMomentBean
import java.util.UUID

object BottleHandlers {
    fun register(r: Routes) {
        // ---- tips
        r.get("/bottle/tips") { _ -> LListResult(Catalog.tips, Catalog.tips.size) }
        r.get("/bottle/tips/{tid}/moments") { c ->
            val tid = c.pathInt("tid")
            val all = c.store.bottles.values.filter { it.tid == tid }.sortedByDescending { it.time }
            val page = page(all, c.qInt("page", 1), c.qInt("size", 10))
            LTipsMoment(page.map { TipMomentBean(c.store.userBean(c.store.user(it.uid), c.optUser), bean(it)) }, all.size)
        }

        // ---- bottles
        r.post("/bottle") { c ->
            val u = c.user
            if (u.frozen) throw ApiError(Codes.FORBIDDEN, "账号已被冻结")
            val req = c.bodyAs(LPublishBottleRequest::class.java)
            if (req.voiceUrl.isBlank()) throw ApiError(Codes.BAD_REQUEST, "请先录音")
            if (req.duration <= 0) throw ApiError(Codes.BAD_REQUEST, "录音太短了")
            if (req.tid != -1 && Catalog.tipCategory(req.tid) == null) throw ApiError(Codes.NOT_FOUND, "话题不存在")
            val b = Bottle(c.store.newId(), u.uid, req.voiceUrl, req.duration, Catalog.motion(req.motionId), req.tid)
            c.store.bottles[b.id] = b
            null
        }
        r.get("/bottle/pick") { c ->
            val u = c.user
            val size = c.qInt("size", 10).coerceIn(1, 50)
            val candidates = c.store.bottles.values.filter { b ->
                b.uid != u.uid && !u.consumedBottles.contains(b.id) && !c.store.blockedBetween(u, c.store.user(b.uid))
            }.shuffled().take(size)
            LPickBottlesInfo(candidates.map { b ->
                PickBottleBean(c.store.userBean(c.store.user(b.uid), u), bean(b), Catalog.tipCategory(b.tid))
            })
        }
        r.post("/bottle/consume") { c -> c.user.consumedBottles.add(bottle(c, c.int("id", 0)).id); null }
        r.post("/bottle/listen") { c ->
            val b = bottle(c, c.int("id", 0))
            if (c.user.listenedBottles.add(b.id) && b.uid != c.uid) b.views++
            null
        }
        r.get("/bottle/id/{bottleId}") { c -> bean(bottle(c, c.pathInt("bottleId"))) }
        r.delete("/bottle/mine/{bottleId}") { c ->
            val b = bottle(c, c.pathInt("bottleId"))
            if (b.uid != c.uid) throw ApiError(Codes.FORBIDDEN, "只能删除自己的瓶子")
            c.store.bottles.remove(b.id)
            null
        }
        r.get("/bottle/mine") { c ->
            val all = c.store.bottles.values.filter { it.uid == c.uid }.sortedByDescending { it.time }
            LMyBottleListInfo(page(all, c.qInt("page", 1), c.qInt("size", 10)).map { bean(it) }, all.size)
        }
        r.get("/bottle/user/{uid}") { c ->
            val t = c.store.user(c.path("uid"))
            val all = c.store.bottles.values.filter { it.uid == t.uid }.sortedByDescending { it.time }
            LOtherBottleListInfo(page(all, c.qInt("page", 1), c.qInt("size", 10)).map { bean(it) }, all.size)
        }

        // ---- moments
        r.get("/feed/hashtags") { c -> topics(c.store) }
        r.post("/feed/moment") { c ->
            val u = c.user
            if (u.frozen) throw ApiError(Codes.FORBIDDEN, "账号已被冻结")
            val req = c.bodyAs(LPublishMomentRequest::class.java)
            val media = listOf(req.images?.isNotEmpty() == true, req.audio != null, req.video != null).count { it }
            if (media > 1) throw ApiError(Codes.BAD_REQUEST, "图片、语音和视频只能选一种")
            if (req.text.isNullOrBlank() && media == 0) throw ApiError(Codes.BAD_REQUEST, "写点什么吧")
            if ((req.text?.length ?: 0) > 500) throw ApiError(Codes.BAD_REQUEST, "内容太长了")
            if ((req.images?.size ?: 0) > 9) throw ApiError(Codes.BAD_REQUEST, "最多9张图片")
            val topic = req.hashTagId?.takeIf { it != 0L }?.let { id -> Catalog.topics.firstOrNull { it.id == id } ?: throw ApiError(Codes.NOT_FOUND, "话题不存在") }
            val m = Moment(UUID.randomUUID().toString().replace("-", ""), u.uid, req)
            c.store.moments.add(m)
            FeedHandlers.feedBean(c.store, m, u)
        }
        r.get("/feed/concern") { c ->
            val u = c.user
            val n = c.store.moments.count { u.follows.contains(it.uid) && it.time > u.concernSeen }
            u.concernSeen = System.currentTimeMillis()
            LConcernResult(n)
        }
    }

    fun topics(store: Store): LHashTagResult {
        val list = Catalog.topics.map { t ->
            val posts = store.moments.filter { it.req.hashTagId == t.id }
            LHashTagBean(posts.flatMap { it.req.images.orEmpty() }.mapNotNull { it.url }.take(3), "${Catalog.ART}/topic/${t.id}.jpg",
                (System.currentTimeMillis() / 1000).toInt(), t.desc, store.honorOf(t.honorId, null), t.id, posts.map { it.uid }.distinct().size, t.title)
        }
        return LHashTagResult(list, null)
    }

    private fun bottle(c: Call, id: Int): Bottle = c.store.bottles[id] ?: throw ApiError(Codes.NOT_FOUND, "瓶子不存在")

    private fun bean(b: Bottle) = LBottleBean(
        b.id, b.voiceUrl, Catalog.tipCategory(b.tid)?.tips?.firstOrNull()?.content ?: "", b.motion,
        Catalog.tipCategory(b.tid) ?: com.message.presentation.model.response.BottleTipCategory(), 0, false, b.views, Store.timeText(b.time)
    )
}
