/*
 * The backend stand-in's feed and social endpoints (see BackendServer), those of the app's SocialApi:
 * the feed lists, a moment, its likes and comments, follows and friends, the news counts, likes in
 * chat rooms and on bottles, and reports.
 */
package server

import com.message.presentation.model.response.Audio
import com.message.presentation.model.response.FeedBean
import com.message.presentation.model.response.FeedImage
import com.message.presentation.model.response.LCommentBean
import com.message.presentation.model.response.LCommentResult
import com.message.presentation.model.response.LHashTagResult
import com.message.presentation.model.response.LHeartBeatBean
import com.message.presentation.model.response.LListResult
import com.message.presentation.model.response.LPublishComment
import com.message.presentation.model.response.Video
import com.telvifen.model.beans.LFollowCount
import com.telvifen.model.beans.LPraiseInfo

object FeedHandlers {
    fun register(r: Routes) {
        // ---- the feed
        r.get("/feed") { c -> feedPage(c, c.store.moments) }
        r.get("/feed/follow") { c -> c.user.let { u -> feedPage(c, c.store.moments.filter { u.follows.contains(it.uid) }) } }
        r.get("/feed/hashtag/{hashTagId}") { c ->
            val id = c.path("hashTagId").toLongOrNull() ?: throw ApiError(Codes.BAD_REQUEST, "话题不存在")
            feedPage(c, c.store.moments.filter { it.req.hashTagId == id })
        }
        r.get("/feed/user/{uid}") { c -> c.store.user(c.path("uid")).let { t -> feedPage(c, c.store.moments.filter { it.uid == t.uid }) } }
        r.get("/feed/id/{postId}") { c -> feedBean(c.store, moment(c), c.optUser) }
        r.post("/feed/id/{postId}/like") { c ->
            val m = moment(c)
            if (m.likes.containsKey(c.uid)) throw ApiError(Codes.CONFLICT, "已经心动过了")
            m.likes[c.uid] = System.currentTimeMillis()
            null
        }
        r.delete("/feed/id/{postId}") { c ->
            val m = moment(c)
            if (m.uid != c.uid) throw ApiError(Codes.FORBIDDEN, "只能删除自己的动态")
            c.store.moments.remove(m)
            null
        }
        r.get("/hashtag/id/{hashTagId}") { c ->
            val id = c.path("hashTagId").toLongOrNull()
            val t = Catalog.topics.firstOrNull { it.id == id } ?: throw ApiError(Codes.NOT_FOUND, "话题不存在")
            val all = (BottleHandlers.topics(c.store).list ?: emptyList()).filter { it.id == t.id }
            LHashTagResult(all, c.store.honorOf(t.honorId, null))
        }

        // ---- comments
        r.get("/feed/id/{postId}/comments") { c ->
            val m = moment(c)
            commentPage(c, m.comments.asReversed(), null)
        }
        r.get("/comments/replies") { c ->
            val me = c.uid
            val all = c.store.moments.flatMap { it.comments }.filter { it.targetUid == me && it.uid != me }.sortedByDescending { it.id }
            val posts = HashMap<String, FeedBean>()
            all.forEach { cm -> c.store.moments.firstOrNull { it.id == cm.postId }?.let { posts[cm.postId] = feedBean(c.store, it, c.user) } }
            commentPage(c, all, posts)
        }
        r.post("/comments") { c ->
            val m = c.store.moments.firstOrNull { it.id == c.strReq("postId") } ?: throw ApiError(Codes.NOT_FOUND, "动态不存在")
            val content = c.str("content")?.trim().orEmpty()
            if (content.isEmpty()) throw ApiError(Codes.BAD_REQUEST, "写点什么吧")
            if (content.length > 200) throw ApiError(Codes.BAD_REQUEST, "内容太长了")
            val replyId = c.str("replyId")?.takeIf { it.isNotEmpty() }
            val target = replyId?.let { id -> m.comments.firstOrNull { it.id.toString() == id } ?: throw ApiError(Codes.NOT_FOUND, "评论不存在") }
            val cm = Comment(c.store.newId().toLong(), m.id, c.uid, target?.uid ?: m.uid, replyId, content)
            m.comments.add(cm)
            LPublishComment(cm.id)
        }
        r.delete("/comments/id/{commentId}") { c ->
            val m = c.store.moments.firstOrNull { p -> p.comments.any { it.id.toString() == c.path("commentId") } }
                ?: throw ApiError(Codes.NOT_FOUND, "评论不存在")
            val cm = m.comments.first { it.id.toString() == c.path("commentId") }
            if (cm.uid != c.uid && m.uid != c.uid) throw ApiError(Codes.FORBIDDEN, "只能删除自己的评论")
            m.comments.remove(cm)
            null
        }

        // ---- follows, friends and news
        r.get("/users/follows/count") { c ->
            val u = c.user
            val fans = c.store.fansOf(u)
            LFollowCount(c.store.friendsOf(u).size, u.follows.size, fans.size, fans.count { !u.seenFans.contains(it.uid) })
        }
        r.post("/users/follows") { c ->
            val t = c.store.user(c.strReq("uid"))
            if (t.uid == c.uid) throw ApiError(Codes.BAD_REQUEST, "不能关注自己")
            if (c.obj.get("follow")?.asBoolean != false) {
                if (c.store.blockedBetween(c.user, t)) throw ApiError(Codes.FORBIDDEN, "对方已把你拉黑")
                c.user.follows.add(t.uid)
            } else c.user.follows.remove(t.uid)
            null
        }
        r.post("/users/friends") { c ->
            val t = c.store.user(c.strReq("uid"))
            if (t.uid == c.uid) throw ApiError(Codes.BAD_REQUEST, "不能添加自己为好友")
            if (c.store.blockedBetween(c.user, t)) throw ApiError(Codes.FORBIDDEN, "对方已把你拉黑")
            c.user.follows.add(t.uid)
            t.follows.add(c.uid)
            null
        }
        r.get("/users/me/news") { c ->
            val u = c.user
            mapOf(
                "newBeLikedTotal" to likesOf(c.store, u).count { it.second > u.likesSeen },
                "newFollowerTotal" to c.store.fansOf(u).count { !u.seenFans.contains(it.uid) },
                "newGuestTotal" to c.store.visits.count { it.host == u.uid && it.time > u.guestsSeen })
        }
        r.get("/users/me/likes") { c ->
            val u = c.user
            val all = likesOf(c.store, u).sortedByDescending { it.second }
            u.likesSeen = System.currentTimeMillis()
            val list = page(all, c.qInt("page", 1), c.qInt("pageSize", 20)).mapNotNull { (uid, time) ->
                c.store.users[uid]?.let { LHeartBeatBean(c.store.userBean(it, u), time) }
            }
            LListResult(list, all.size)
        }
        r.post("/reports") { c ->
            if (c.str("target") !in setOf("user", "moment", "voice")) throw ApiError(Codes.BAD_REQUEST, "举报对象不正确")
            c.store.reports.add(mapOf("uid" to c.uid, "report" to c.obj.toString()))
            null
        }

        // ---- likes in chat rooms and on bottles
        r.post("/chatroom/like") { c ->
            val room = c.store.rooms[c.strReq("roomId")] ?: throw ApiError(Codes.ROOM_NOT_EXIST, "房间不存在")
            if (!room.isInside(c.uid)) throw ApiError(Codes.NOT_IN_ROOM, "你不在房间里")
            val result = HashMap<String, Int>()
            c.obj.getAsJsonArray("uids")?.forEach { e ->
                val uid = e.asString
                val counted = uid != c.uid && room.isInside(uid) && room.likes.getOrPut(uid) { HashSet() }.add(c.uid)
                result[uid] = if (counted) 1 else 0
            }
            result
        }
        r.get("/chatroom/like") { c ->
            val room = c.store.rooms[c.qReq("roomId")] ?: throw ApiError(Codes.ROOM_NOT_EXIST, "房间不存在")
            val likers = room.likes[c.qReq("uid")].orEmpty()
            LPraiseInfo(likers.size, if (likers.contains(c.uid)) 1 else 0)
        }
        r.post("/bottle/like") { c ->
            val b = c.store.bottles[c.int("bottleId", -1)] ?: throw ApiError(Codes.NOT_FOUND, "瓶子不存在")
            if (b.uid == c.uid) throw ApiError(Codes.BAD_REQUEST, "不能给自己的瓶子心动")
            b.likes[c.uid] = c.int("type", 0)
            null
        }
    }

    private fun moment(c: Call): Moment =
        c.store.moments.firstOrNull { it.id == c.path("postId") } ?: throw ApiError(Codes.NOT_FOUND, "动态不存在")

    /** Likes on the user's moments: (who, when). */
    private fun likesOf(store: Store, u: User): List<Pair<String, Long>> =
        store.moments.filter { it.uid == u.uid }.flatMap { m -> m.likes.entries.filter { it.key != u.uid }.map { it.key to it.value } }

    /** Newest first, without the authors the viewer blocked or who blocked the viewer. */
    private fun feedPage(c: Call, moments: List<Moment>): LListResult<FeedBean> {
        val viewer = c.optUser
        val all = moments.asReversed().filter { m -> viewer == null || c.store.users[m.uid]?.let { !c.store.blockedBetween(viewer, it) } != false }
        return LListResult(page(all, c.qInt("page", 1), c.qInt("pageSize", 20)).map { feedBean(c.store, it, viewer) }, all.size)
    }

    private fun commentPage(c: Call, all: List<Comment>, posts: HashMap<String, FeedBean>?): LCommentResult {
        val page = c.qInt("page", 1)
        val size = c.qInt("pageSize", 20)
        val list = page(all, page, size).map { commentBean(c.store, it, c.optUser) }
        return LCommentResult(if (page * size < all.size) 1 else 0, list.lastOrNull()?.id, list, posts, System.currentTimeMillis(), all.size)
    }

    private fun commentBean(store: Store, cm: Comment, viewer: User?) =
        LCommentBean(cm.uid, cm.content, cm.time, cm.id.toString(), cm.postId, 0,
            cm.targetUid?.takeIf { cm.replyId != null }?.let { store.users[it] }?.let { store.userBean(it, viewer) }, cm.replyId).also { b ->
            b.author = store.users[cm.uid]?.let { store.userBean(it, viewer) }
        }

    fun feedBean(store: Store, m: Moment, viewer: User?): FeedBean {
        val req = m.req
        val topic = Catalog.topics.firstOrNull { it.id == req.hashTagId }
        return FeedBean(m.id, store.users[m.uid]?.let { store.userBean(it, viewer) }, m.time, req.text,
            req.images?.map { FeedImage(it.url, it.width, it.height) },
            req.audio?.let { Audio(it.url, it.duration.toLong()) }, req.video?.let { Video(it.url, it.preview, it.duration, it.width, it.height) },
            topic?.id ?: 0, topic?.title, if (viewer != null && m.likes.containsKey(viewer.uid)) 1 else 0, m.likes.size, m.comments.size,
            m.comments.takeLast(3).map { commentBean(store, it, viewer) }.toMutableList())
    }
}
