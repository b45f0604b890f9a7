/*
 * Loads the user's follows, fans and friends lists with their load states, and sends follow
 * changes, news counts and reports to SocialApi. getFollowData picks one list and its subject by
 * type, fills it from a single unpaged request, and fetches the tab counts separately. Follow,
 * news and report calls are one-shot requests whose callbacks report the outcome, while the lists
 * are left unchanged. Request bodies are JSON maps built by jsonBody.
 */
package com.telvifen.model.apimodels

import com.telvifen.arch.data.LoadingData
import com.telvifen.arch.data.ObservableArrayList
import com.message.presentation.components.ApiManager
import com.message.presentation.components.EventSubject
import com.message.presentation.components.LCoroutine
import com.message.presentation.model.livedata.PublishSubject
import com.message.presentation.model.response.FollowBean
import com.telvifen.model.beans.LFollowCount
import com.telvifen.model.beans.LMsgCount
import com.message.presentation.util.GsonUtil
import com.message.presentation.util.StringUtils
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * The user's follows, fans and friends (users who follow each other), following and unfollowing,
 * and reports on users and posts. One shared instance.
 */
class FollowsApiStore private constructor() {

    val followsList = ObservableArrayList<FollowBean>()
    val followerSubject = PublishSubject<LoadingData>()
    val fansList = ObservableArrayList<FollowBean>()
    val fansSubject = PublishSubject<LoadingData>()
    val friendsList = ObservableArrayList<FollowBean>()
    val friendsSubject = PublishSubject<LoadingData>()

    /**
     * The tab counts: friends, follows and fans.
     */
    val usersCountSubject = EventSubject<LFollowCount>()

    /**
     * type 1: follows, 2: fans, 3: friends. The callback then gets how many fans are new.
     */
    fun getFollowData(type: Int, callback: (Int) -> Unit = {}) {
        // Any type other than 1 or 2, not just 3, selects the friends list and its subject.
        val list = when (type) {
            1 -> followsList
            2 -> fansList
            else -> friendsList
        }
        val subject = when (type) {
            1 -> followerSubject
            2 -> fansSubject
            else -> friendsSubject
        }
        // The lists are not paged, so every state is tagged as page 1.
        subject.onNext(LoadingData.loadState(1))
        LCoroutine.from { ApiManager.apiProvider().userApi().getFollowList(type).await() }
            .succ {
                val result = it.resultContent
                if (result == null) {
                    subject.onNext(LoadingData.failData(Throwable("result is null"), 1))
                    return@succ
                }
                // The whole list is replaced each time; an empty or null result list clears it.
                list.reset(result.list)
                subject.onNext(if (StringUtils.isEmpty(result.list)) LoadingData.emptyOrNoMoreData(1) else LoadingData.successData(1))
            }
            .error { _, msg -> subject.onNext(LoadingData.failData(Throwable(msg), 1)) }
            .execute()
        // This runs alongside the list request, not after it. It has no error handler, so on
        // failure or missing content neither usersCountSubject nor callback hears anything.
        LCoroutine.from { socialApi().followCount().await() }
            .succ {
                it.resultContent?.let { count ->
                    usersCountSubject.onNext(count)
                    callback(count.newFollowerNum)
                }
            }
            .execute()
    }

    /**
     * follow true follows uid, false unfollows; from names the screen it happened on.
     */
    fun requestFollowSide(uid: String, follow: Boolean, from: String, callback: (Boolean) -> Unit) {
        // The callback gets true for any successful response, whatever it contains.
        LCoroutine.from {
            socialApi().followSide(jsonBody(mapOf("uid" to uid, "follow" to follow, "from" to from))).await()
        }
            .succ { callback(true) }
            .error { _, _ -> callback(false) }
            .execute()
    }

    /**
     * The new likes, fans and visitors since the user last looked.
     */
    fun loadMsgData(callback: (LMsgCount) -> Unit) {
        LCoroutine.from { socialApi().msgCount().await() }
            .succ { it.resultContent?.let(callback) }
            .execute()
    }

    /**
     * Reports a user in a chat room, with a screenshot uploaded to url.
     */
    fun reportSide(reportId: Long, reportType: Int, url: String, callback: () -> Unit) {
        report(mapOf("target" to "user", "reportId" to reportId, "reportType" to reportType, "url" to url), callback)
    }

    fun reportMoment(postId: String, callback: () -> Unit) {
        report(mapOf("target" to "moment", "postId" to postId), callback)
    }

    fun reportVoice(reportId: Long, reportType: Int, bottleId: Int) {
        report(mapOf("target" to "voice", "reportId" to reportId, "reportType" to reportType, "bottleId" to bottleId)) {}
    }

    /**
     * callback runs only on success; an error runs nothing.
     */
    private fun report(params: Map<String, Any>, callback: () -> Unit) {
        LCoroutine.from { socialApi().report(jsonBody(params)).await() }
            .succ { callback() }
            .execute()
    }

    /**
     * Serialises params with GsonUtil into a UTF-8 JSON request body.
     */
    private fun jsonBody(params: Map<String, Any>): RequestBody =
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(params))

    companion object {
        private val followsApiStore = FollowsApiStore()

        fun create() = followsApiStore
    }
}
