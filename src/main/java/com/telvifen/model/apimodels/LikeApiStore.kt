package com.telvifen.model.apimodels

import androidx.lifecycle.MutableLiveData
import com.telvifen.arch.data.LoadingData
import com.telvifen.arch.data.ObservableArrayList
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LCoroutine
import com.message.presentation.model.livedata.PublishSubject
import com.message.presentation.model.response.LHeartBeatBean
import com.telvifen.model.beans.LPraiseInfo
import com.message.presentation.util.GsonUtil
import com.message.presentation.util.StringUtils
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Likes ("heartbeats"): the likes the user received, liking users in chat rooms and bottles, and
 * adding a friend. One shared instance.
 */
class LikeApiStore private constructor() {

    val heartBeatList = ObservableArrayList<LHeartBeatBean>()
    var heartBeatSubject = PublishSubject<LoadingData>()
    private val totalSubject = MutableLiveData<Int?>()

    /**
     * How many likes the user received in all.
     */
    fun getTotalSubject(): MutableLiveData<Int?> = totalSubject

    fun loadHeartBeatByPage(page: Int) {
        val subject = heartBeatSubject
        subject.onNext(LoadingData.loadState(page))
        LCoroutine.from { socialApi().heartBeatList(page, PAGE_SIZE).await() }
            .succ {
                val result = it.resultContent
                if (result == null) {
                    subject.onNext(LoadingData.failData(Throwable("result is null"), page))
                    return@succ
                }
                totalSubject.value = result.total
                if (StringUtils.isEmpty(result.list)) {
                    if (page == 1 || result.total == 0) {
                        heartBeatList.reset(null)
                    }
                    subject.onNext(LoadingData.emptyOrNoMoreData(page))
                } else {
                    heartBeatList.setData(page == 1, result.list)
                    subject.onNext(LoadingData.successData(page))
                }
            }
            .error { _, msg -> subject.onNext(LoadingData.failData(Throwable(msg), page)) }
            .execute()
    }

    /**
     * A liked bottle was deleted: the likes are loaded again from page 1, without those on it.
     */
    fun removeBeLikedBottle(bottleId: Int) {
        loadHeartBeatByPage(1)
    }

    /**
     * Likes the users uids in chat room roomId. The callback gets, per uid, 1 when the like was
     * counted.
     */
    fun doPraiseInteractInChat(roomId: String, uids: ArrayList<String>, callback: (HashMap<String, Int>?) -> Unit) {
        LCoroutine.from {
            socialApi().praiseInChat(jsonBody(mapOf("roomId" to roomId, "uids" to uids))).await()
        }
            .succ { callback(it.resultContent) }
            .error { _, _ -> callback(null) }
            .execute()
    }

    /**
     * How many likes uid got in chat room roomId, and whether the user liked them; null on failure.
     */
    fun queryUserChatRoomPraiseInfo(uid: String, roomId: String, callback: (LPraiseInfo?) -> Unit) {
        LCoroutine.from { socialApi().chatPraiseInfo(uid, roomId).await() }
            .succ { callback(it.resultContent) }
            .error { _, _ -> callback(null) }
            .execute()
    }

    fun doPraiseInteractForBottle(bottleId: Int, type: Int, callback: (Boolean) -> Unit) {
        LCoroutine.from {
            socialApi().praiseBottle(jsonBody(mapOf("bottleId" to bottleId, "type" to type))).await()
        }
            .succ { callback(true) }
            .error { _, _ -> callback(false) }
            .execute()
    }

    /**
     * Befriends uid (from a friend link); the callback runs once the server answered.
     */
    fun addNewFriend(uid: String, callback: () -> Unit) {
        LCoroutine.from { socialApi().addFriend(jsonBody(mapOf("uid" to uid))).await() }
            .succ { callback() }
            .error { _, _ -> callback() }
            .execute()
    }

    private fun jsonBody(params: Map<String, Any>): RequestBody =
        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(params))

    companion object {
        private const val PAGE_SIZE = 10

        private val likeApiStore = LikeApiStore()

        fun create() = likeApiStore

        fun getLikeApi() = likeApiStore
    }
}
