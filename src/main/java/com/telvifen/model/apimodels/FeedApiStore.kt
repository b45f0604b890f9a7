/*
 * Keeps the paged feed and comment lists that screens observe, and publishes each list's load
 * state on a subject beside it. Every paged load goes through loadPage: it publishes a loading
 * state, runs the SocialApi request, then replaces or extends the list and publishes success,
 * empty or failure. The public load methods differ only in which list, subject and request they
 * pass, and in how the result becomes items. One-shot calls such as detail, like, delete and
 * publish answer through callbacks or handler objects and leave the lists alone. The async methods
 * copy a change made on one screen into every feed list that holds the same post id.
 */
package com.telvifen.model.apimodels

import com.telvifen.arch.data.LoadingData
import com.telvifen.arch.data.ObservableArrayList
import com.message.presentation.components.ApiManager
import com.message.presentation.components.EventSubject
import com.message.presentation.components.LCoroutine
import com.message.presentation.model.livedata.PublishSubject
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.FeedBean
import com.message.presentation.model.response.LCommentBean
import com.message.presentation.model.response.LCommentResult
import com.message.presentation.model.response.LHashTagResult
import com.message.presentation.model.response.LListResult
import com.message.presentation.util.GsonUtil
import com.message.presentation.util.StringUtils
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * The world feed: the recommended, followed and hashtag feed lists, the comments of a feed and the
 * replies to the user's comments, each a list with the page-load state published beside it. One
 * shared instance, so every screen sees the same lists.
 */
class FeedApiStore private constructor() {

    val feedObserveList = ObservableArrayList<FeedBean>()
    val feedListSubject = PublishSubject<LoadingData>()
    /**
     * feedLastPosition and its offset are only stored here for a screen to read back; no method in
     * this class reads them.
     */
    var feedLastPosition = 0
    var feedLastPositionOffset = 0
    var hashTagData: LHashTagResult? = null

    val followFeedObserveList = ObservableArrayList<FeedBean>()
    /**
     * Being private, this property gets no Kotlin getter, so getFollowFeedListSubject below is the
     * only way to reach it.
     */
    private val followFeedListSubject = PublishSubject<LoadingData>()
    private var followFeedLastPosition = 0
    private var followFeedLastPositionOffset = 0

    val hashTagFeedObserveList = ObservableArrayList<FeedBean>()
    /**
     * Null until createHashTagFeedListSubject or the first loadFeedListByHashTag sets it.
     */
    var hashTagFeedListSubject: PublishSubject<LoadingData>? = null

    val commentObserveList = ObservableArrayList<LCommentBean>()
    val commentListSubject = PublishSubject<LoadingData>()
    val replyCommentObserveList = ObservableArrayList<LCommentBean>()
    val replyCommentListSubject = PublishSubject<LoadingData>()

    /**
     * A feed whose comment input should open.
     */
    val commentSubject = EventSubject<FeedBean>()

    /**
     * The followed feed was refreshed (read).
     */
    val followFeedIsReadSubject = EventSubject<Boolean>()

    /**
     * The public property already has a JVM getter named getFollowFeedObserveList, so this
     * function needs another JVM name to avoid a signature clash; Java callers see it as
     * followFeedObserveListOf.
     */
    @JvmName("followFeedObserveListOf")
    fun getFollowFeedObserveList() = followFeedObserveList

    fun getFollowFeedListSubject() = followFeedListSubject

    @JvmName("commentSubjectOf")
    fun getCommentSubject() = commentSubject

    @JvmName("followFeedIsReadSubjectOf")
    fun getFollowFeedIsReadSubject() = followFeedIsReadSubject

    fun getFollowFeedLastPosition() = followFeedLastPosition

    fun setFollowFeedLastPosition(position: Int) {
        followFeedLastPosition = position
    }

    fun getFollowFeedLastPositionOffset() = followFeedLastPositionOffset

    fun setFollowFeedLastPositionOffset(offset: Int) {
        followFeedLastPositionOffset = offset
    }

    /**
     * Each call swaps in a new subject, so observers of the old one get no later hashtag load
     * states.
     */
    fun createHashTagFeedListSubject() {
        hashTagFeedListSubject = PublishSubject()
    }

    fun loadFeedList(page: Int) {
        // ::feeds hands the result through unchanged, because the feed endpoints already answer
        // with an LListResult.
        loadPage(feedObserveList, feedListSubject, page, ::feeds) { socialApi().feedList(page, PAGE_SIZE).await() }
    }

    /**
     * Loads a page of the followed feed. For page 1 the callback gets true and how many of the
     * loaded feeds were not in the list before.
     */
    fun loadFollowConcernList(page: Int, callback: (Boolean, Int) -> Unit) {
        // The ids are taken before the request, so they still describe the old list after page 1
        // replaces it. Example: known {a, b, c}, and page 1 brings [d, a, e], giving
        // callback(true, 2). An empty list before the load gives callback(false, 0). A failed load
        // never calls callback.
        val knownIds = followFeedObserveList.map { it.id }.toSet()
        loadPage(followFeedObserveList, followFeedListSubject, page, ::feeds, { list ->
            if (page == 1 && knownIds.isNotEmpty()) {
                callback(true, list.count { it.id !in knownIds })
            } else {
                callback(false, 0)
            }
        }) { socialApi().followFeedList(page, PAGE_SIZE).await() }
    }

    fun loadFeedListByHashTag(hashTagId: Long, page: Int, callback: (Boolean) -> Unit) {
        // Makes the subject on demand if no screen created one first.
        val subject = hashTagFeedListSubject ?: PublishSubject<LoadingData>().also { hashTagFeedListSubject = it }
        // callback(true) for any answered page, even an empty one; callback(false) for a null
        // result or an error.
        loadPage(hashTagFeedObserveList, subject, page, ::feeds, { callback(true) }, { callback(false) }) {
            socialApi().hashTagFeedList(hashTagId, page, PAGE_SIZE).await()
        }
    }

    /**
     * Nothing is kept in a list here. The callback gets the page's feeds, or null when the request
     * fails or the response has no content.
     */
    fun loadUserFeedByUid(uid: String, page: Int, callback: (List<FeedBean>?) -> Unit) {
        LCoroutine.from { socialApi().userFeedList(uid, page, PAGE_SIZE).await() }
            .succ { callback(it.resultContent?.list) }
            .error { _, _ -> callback(null) }
            .execute()
    }

    fun loadFeedDetailById(postId: String, callback: (Int, String, FeedBean?) -> Unit) {
        LCoroutine.from { socialApi().feedDetail(postId).await() }
            .succ(LoadFeedDetailSuccessHandler(callback))
            .error(LoadFeedDetailFailureHandler(callback))
            .execute()
    }

    /**
     * All hashtags.
     */
    fun loadHashTag(callback: (Boolean, LHashTagResult?) -> Unit) {
        LCoroutine.from { ApiManager.apiProvider().hashTagList().await() }
            .succ(LoadHashTagSuccessHandler(callback))
            .error(LoadHashTagFailureHandler(callback))
            .execute()
    }

    /**
     * One hashtag, as the only item of the result's list.
     */
    fun loadHashTag(hashTagId: Long, callback: (Boolean, LHashTagResult?) -> Unit) {
        LCoroutine.from { socialApi().hashTag(hashTagId).await() }
            .succ(LoadHashTagSuccessHandler(callback))
            .error(LoadHashTagFailureHandler(callback))
            .execute()
    }

    /**
     * How many new feeds the followed users posted since the followed feed was last read.
     */
    fun loadConcern(callback: (Boolean, Int?) -> Unit) {
        LCoroutine.from { loadConcernResult() }
            .succ(LoadConcernSuccessHandler(callback))
            .error(LoadConcernFailureHandler(callback))
            .execute()
    }

    fun praiseFeed(postId: String, callback: (Boolean) -> Unit) {
        LCoroutine.from { socialApi().praiseFeed(postId).await() }
            .succ(PraiseFeedSuccessHandler(callback))
            .error(PraiseFeedFailureHandler(callback))
            .execute()
    }

    fun deleteFeed(postId: String, callback: (Boolean) -> Unit) {
        LCoroutine.from { socialApi().deleteFeed(postId).await() }
            .succ(DeleteFeedSuccessHandler(callback))
            .error(DeleteFeedFailureHandler(callback))
            .execute()
    }

    fun loadCommentList(page: Int, postId: String) {
        // ::comments converts the comment endpoint's result into the LListResult shape that
        // loadPage expects.
        loadPage(commentObserveList, commentListSubject, page, ::comments) {
            socialApi().commentList(postId, page, PAGE_SIZE).await()
        }
    }

    /**
     * The replies other users made to the user's comments.
     */
    fun loadReplyCommentList(page: Int) {
        loadPage(replyCommentObserveList, replyCommentListSubject, page, ::comments) {
            socialApi().replyCommentList(page, PAGE_SIZE).await()
        }
    }

    /**
     * replyId is the comment replied to, null for a comment on the feed itself. The callback gets
     * the new comment's id.
     */
    fun publishComment(postId: String, replyId: String?, content: String, callback: (Boolean, String?) -> Unit) {
        LCoroutine.from {
            // The request body is JSON built by GsonUtil from the three fields, sent as UTF-8
            // JSON.
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    GsonUtil.toJson(mapOf("postId" to postId, "replyId" to replyId, "content" to content)))
            socialApi().publishComment(body).await()
        }.succ {
            // Success is judged by whether a comment id came back, so a response without one gives
            // the callback false and null.
            val commentId = it.resultContent?.commentId
            callback(commentId != null, commentId?.toString())
        }.error(PublishCommentFailure(callback)).execute()
    }

    fun deleteComment(commentId: String, callback: (Boolean) -> Unit) {
        LCoroutine.from { socialApi().deleteComment(commentId).await() }
            .succ(DeleteCommentSuccessHandler(callback))
            .error(DeleteCommentFailureHandler(callback))
            .execute()
    }

    /**
     * A feed was liked on one screen: the same feed in the other lists takes the new count.
     */
    fun asyncFeedByPraise(postId: String, likeNum: Int) {
        updateFeed(postId) { it.likeNum = likeNum }
    }

    fun asyncFeedByDelete(postId: String) {
        // filter first builds a separate list of matches, so removing from list does not disturb
        // the iteration. A post present in several lists is removed from each of them.
        feedLists().forEach { list -> list.filter { it.id == postId }.forEach { list.remove(it) } }
    }

    /**
     * A comment was added (isAdd) or deleted on a feed: every list's copy of it follows.
     */
    fun asyncUpdateFeedComment(postId: String, isAdd: Boolean, comment: LCommentBean) {
        updateFeed(postId) { feed ->
            if (isAdd) {
                feed.commentNum += 1
                // This is true when commentList is null or holds no comment with this id, so a
                // comment already added is not inserted twice. A null list becomes a new list
                // holding just this comment, and new comments go to the front.
                if (feed.commentList?.none { it.id == comment.id } != false) {
                    feed.commentList = (feed.commentList ?: ArrayList()).apply { add(0, comment) }
                }
            } else {
                // The count goes down by one whether or not the comment is in commentList.
                feed.commentNum -= 1
                feed.commentList?.removeAll { it.id == comment.id }
            }
        }
    }

    /**
     * These are the lists that updateFeed and asyncFeedByDelete walk. The comment and reply lists
     * are not among them.
     */
    private fun feedLists() = listOf(feedObserveList, followFeedObserveList, hashTagFeedObserveList)

    private fun updateFeed(postId: String, change: (FeedBean) -> Unit) {
        feedLists().forEach { list ->
            list.forEachIndexed { index, feed ->
                if (feed.id == postId) {
                    change(feed)
                    // change has already altered the feed object in place. Writing it back at its
                    // index passes the change through the list's own set.
                    list[index] = feed
                }
            }
        }
    }

    /**
     * Loads one page of a list: page 1 replaces the list, later pages append; the state goes to
     * subject with the page as its source.
     */
    private fun <T, R : Any> loadPage(
        list: ObservableArrayList<T>,
        subject: PublishSubject<LoadingData>,
        page: Int,
        content: (R) -> LListResult<T>,
        onLoaded: (List<T>) -> Unit = {},
        onFailed: () -> Unit = {},
        request: suspend () -> BaseResponse<R>
    ) {
        // The loading state is published before the request starts, tagged with the page so
        // observers can tell a first load from a next-page load.
        subject.onNext(LoadingData.loadState(page))
        LCoroutine.from { request() }
            .succ {
                // Null when the response has no content, and then handled as a failure.
                val result = it.resultContent?.let(content)
                if (result == null) {
                    subject.onNext(LoadingData.failData(Throwable("result is null"), page))
                    onFailed()
                    return@succ
                }
                if (StringUtils.isEmpty(result.list)) {
                    // An empty page clears the list only for page 1 or when the server reports no
                    // items at all. Example: page 3 empty with total 25 keeps the 20 loaded items;
                    // page 3 empty with total 0 clears them.
                    if (page == 1 || result.total == 0) {
                        list.reset(null)
                    }
                    subject.onNext(LoadingData.emptyOrNoMoreData(page))
                } else {
                    // page == 1 replaces the list; any later page is appended to it.
                    list.setData(page == 1, result.list)
                    subject.onNext(LoadingData.successData(page))
                }
                // This also runs for an empty page, with an empty list.
                onLoaded(result.list)
            }
            .error { _, msg ->
                subject.onNext(LoadingData.failData(Throwable(msg), page))
                onFailed()
            }
            .execute()
    }

    private fun feeds(result: LListResult<FeedBean>) = result

    private fun comments(result: LCommentResult) = LListResult(result.list, result.totalCount)

    companion object {
        // The page size sent with every paged request in this class.
        private const val PAGE_SIZE = 10

        // Built once when the companion loads; create() hands back this same instance on every
        // call.
        private val feedApiStore = FeedApiStore()

        fun create() = feedApiStore
    }
}
