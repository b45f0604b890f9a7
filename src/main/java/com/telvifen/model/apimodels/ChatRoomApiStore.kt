/*
 * Holds one shared instance for chat-room server calls, the local music cache and room member
 * state. Most methods wrap one chatRoomApi request in an LCoroutine chain: from runs the request,
 * succ or error turns the outcome into a callback value, and execute starts it. JSON bodies come
 * from buildStringBody. Paged member lists flow from getAudienceListByPage into three
 * ObservableArrayLists, and checkStatus then marks their rows using isAnchorFull. Music entries
 * live both in musicFolderList and in the music table reached through musicDao, and onDestory
 * resets room state but leaves the music cache alone.
 */
package com.telvifen.model.apimodels

import android.util.ArrayMap
import android.util.Log
import com.telvifen.arch.data.LoadingData
import com.telvifen.arch.data.ObservableArrayList
import com.telvifen.features.chatroom.bean.KeepTimeBean
import com.telvifen.features.chatroom.bean.UserChatStatus
import com.message.presentation.components.ApiManager
import com.message.presentation.components.EventSubject
import com.message.presentation.components.LCoroutine
import com.message.presentation.components.db.entities.ChatMusicListBean
import com.message.presentation.model.livedata.PublishSubject
import com.message.presentation.model.response.LAddVirtualCoinResult
import com.message.presentation.model.response.LAuidenBean
import com.message.presentation.model.response.LChatRoomInfo
import com.message.presentation.model.response.LCreateChatRoomResult
import com.message.presentation.model.response.LJoinLotteryResult
import com.message.presentation.model.response.LLotteryWinner
import com.message.presentation.model.response.LMatchRoomInfo
import com.message.presentation.model.response.LUserBean
import com.message.presentation.util.GsonUtil
import com.message.presentation.util.isCollectionEmpty
import okhttp3.MediaType
import okhttp3.RequestBody
import java.util.UUID

/**
 * The constructor is private, so create() and chatRoomApi both return the same instance and all
 * state below is shared by every caller for the life of the process.
 */
class ChatRoomApiStore private constructor() {
    private val TAG = "ChatRoomApiStore"
    companion object {
        /**
         * These four values pick the list that getAudienceListByPage fills, and the same value is
         * written into each row's contentType by checkStatus.
         */
        val ALL = 0x0
        val ONLY_AUDIEN = 0x1
        val APLLY_ANCHOR = 0x2
        val IN_AHCHOR = 0x3

        /**
         * create() is a function, so it may sit above chatRoomApi: chatRoomApi is initialized when
         * the companion loads, before create() can be called.
         */
        fun create(): ChatRoomApiStore = chatRoomApi
        val chatRoomApi = ChatRoomApiStore()
    }

    var hasRoomInstance = false


    var inAnchorSum = 0
    var personNum = 0
    /**
     * Set only through triggleFullMicSeatStatus and cleared by onDestory. checkStatus reads it to
     * lock rows when the seats are full.
     */
    var isAnchorFull = false

    var audienceSubject: PublishSubject<LoadingData> = PublishSubject()
    var applyAnchorSubject: PublishSubject<LoadingData> = PublishSubject()

    /**
     * getAudienceListByPage fills these three lists for ALL, APLLY_ANCHOR and IN_AHCHOR. onDestory
     * clears them.
     */
    var audienceList: ObservableArrayList<LAuidenBean> = ObservableArrayList()
    var applyforAnchorlist: ObservableArrayList<LAuidenBean> = ObservableArrayList()
    var inAnchorList: ObservableArrayList<LAuidenBean> = ObservableArrayList()


    /**
     * In-memory mirror of the music table: loadLocalMusic replaces it, getParseMusic prepends to
     * it and removeSongList removes from it.
     */
    var musicFolderList: ObservableArrayList<ChatMusicListBean> = ObservableArrayList()


    /**
     * full mic seats
     */
    var fullMicSeatSubject = EventSubject<Boolean>()

    /**
     * user change chat status
     */
    var userChatStatusSubject = EventSubject<UserChatStatus>()


    /**
     * let user down mic
     */
    var letUserOffMic = EventSubject<String>()

    /**
     * load locat music
     */
    var loadLocatMusicSubject = EventSubject<Boolean>()


    /**
     * Holds the luckNum from the last successful joinLottery and stays an empty string until then.
     */
    var lotteryLuckNum = ""


    /**
     * Builds a JSON request body from alternating key/value pairs.
     */
    private fun buildStringBody(vararg values: String): RequestBody {
        // Values must come in key/value pairs: an odd count makes values[i + 1] throw on the last
        // key. A repeated key keeps its later value. Every value is sent as a JSON string, so
        // ("roomId", "r1", "source", "3") becomes an object with roomId "r1" and source "3", not
        // the number 3.
        val map = ArrayMap<String, String>()
        for (i in values.indices step 2) {
            map[values[i]] = values[i + 1]
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(map))
    }


    /**
     * The flag is set before onNext, so a subscriber that reads isAnchorFull inside its handler
     * sees the new value. Rows already marked by checkStatus are not updated until the next list
     * load.
     */
    fun triggleFullMicSeatStatus(isFull: Boolean) {
        isAnchorFull = isFull
        fullMicSeatSubject.onNext(isFull)
    }


    /**
     * Both ints go out as strings under openRecommendAlert and recommendAutoPass. For example,
     * autoInvite 1 and autoPass 0 are sent as "1" and "0". The callback only reports whether the
     * request succeeded.
     */
    fun requestUpdateChatRoomSetting(autoInvite: Int, autoPass: Int, callBack: (Boolean) -> Unit) {
        LCoroutine
                .from({
                    ApiManager.apiProvider().chatRoomApi()
                            .requestUpdateChatRoomSetting(buildStringBody(
                                    "openRecommendAlert", autoInvite.toString(),
                                    "recommendAutoPass", autoPass.toString()))
                            .await()
                })
                .succ {
                    callBack.invoke(true)
                }
                .error { _, _ ->
                    callBack.invoke(false)
                }
                .execute()
    }


    /**
     * The notice text is sent under the key declaration. The callback gets true on success and
     * false on any error.
     */
    fun requestUpdateChatRoomNotice(notice: String, callBack: (Boolean) -> Unit) {
        LCoroutine
                .from({
                    ApiManager.apiProvider().chatRoomApi()
                            .requestUpdateChatRoomNotice(buildStringBody("declaration", notice))
                            .await()
                })
                .succ {
                    callBack.invoke(true)
                }
                .error { _, _ ->
                    callBack.invoke(false)
                }
                .execute()
    }

    /**
     * ispublic is sent as its decimal string under the key permission.
     */
    fun requestUpdateMatchPermission(ispublic: Int, callBack: (Boolean) -> Unit) {
        LCoroutine
                .from({
                    ApiManager.apiProvider().chatRoomApi()
                            .requestUpdateMatchPermission(buildStringBody("permission", ispublic.toString()))
                            .await()
                })
                .succ {
                    callBack.invoke(true)
                }
                .error { _, _ ->
                    callBack.invoke(false)
                }
                .execute()
    }


    /**
     * On success a missing nickname becomes an empty string. An empty name therefore does not mean
     * failure, and callers must check the Boolean.
     */
    fun queryVirtualName(roomId: String, callBack: (Boolean, String) -> Unit) {

        LCoroutine
                .from {
                    ApiManager.apiProvider().chatRoomApi().queryVirtualName(roomId).await()
                }
                .succ {
                    callBack.invoke(true, it.resultContent?.nickname ?: "")
                }
                .error { _, _ ->
                    callBack.invoke(false, "")
                }
                .execute()
    }

    var lastMusicClipBoard = ""


    var refreshListSubject = EventSubject<Boolean>()

    /**
     * A null bean is ignored. Otherwise the row leaves the visible list at once, before the
     * database delete by id is started, and no result is reported back.
     */
    fun removeSongList(bean: ChatMusicListBean?) {
        if (bean == null) return

        musicFolderList.remove(bean)


        LCoroutine
                .from {
                    ApiManager.dbManager().appDb.musicDao()
                            .deleteData(bean.id)
                }
                .execute()
    }


    fun loadLocalMusic() {
        LCoroutine
                .from { ApiManager.dbManager().appDb.musicDao().getAll() }
                .succ {
                    // needRefresh is recomputed on every load from parseTimestamp. An entry parsed
                    // 3,600,001 ms ago becomes true, and one parsed exactly 3,600,000 ms ago stays
                    // false.
                    it.forEach { item ->
                        // entries parsed more than an hour ago need a fresh parse
                        item.needRefresh = System.currentTimeMillis() - item.parseTimestamp > 3600 * 1000
                    }
                    // The list is replaced wholesale with the database rows before the empty-state
                    // event is sent.
                    musicFolderList.reset(it.toList())

                    // Emits true when no music is stored, so subscribers can show an empty state.
                    // On error only a log line is written and no event is sent.
                    loadLocatMusicSubject.onNext(musicFolderList.isEmpty())

                }
                .error { _, msg ->
                    Log.e(TAG, msg)
                }
                .execute()

    }


    /**
     * A missing link returns false at once, which also keeps the link!! below from throwing. On
     * success only the passed bean changes: its timestamp is renewed and needRefresh is cleared.
     * The response content is not read.
     */
    fun getReParseMusic(musicListBean: ChatMusicListBean, callback: (Boolean) -> Unit) {
        if (musicListBean.link == null) {
            callback(false)
            return
        }
        LCoroutine
                .from({
                    ApiManager.apiProvider().chatRoomApi()
                            .parseMusic(buildStringBody("url", musicListBean.link!!))
                            .await()
                }).succ {
                    musicListBean.apply {
                        parseTimestamp = System.currentTimeMillis()
                        needRefresh = false
                    }
                    callback.invoke(true)

                }
                .error { _, _ ->
                    callback.invoke(false)

                }.execute()


    }


    /**
     * The server's parsed entry becomes a new local item. It gets a fresh random id, the source
     * url as its link, the current time and needRefresh set to true, and it is put at the top of
     * musicFolderList and inserted into the database. If the response has no content, nothing is
     * added but the callback still gets true.
     */
    fun getParseMusic(url: String, callback: (Boolean) -> Unit) {
        LCoroutine
                .from {
                    ApiManager.apiProvider().chatRoomApi()
                            .parseMusic(buildStringBody("url", url))
                            .await()
                }
                .succ {

                    var item = it.resultContent
                    item?.run {
                        id = UUID.randomUUID().toString()
                        link = url
                        parseTimestamp = System.currentTimeMillis()
                        needRefresh = true
                        musicFolderList.add(0, this)
                        insertMusicBean(this)
                    }
                    callback.invoke(true)
                }
                .error({ _, _ ->
                    callback.invoke(false)

                })

                .execute()
    }

    /**
     * The importMusic event is tracked before the insert starts. No result or failure is passed
     * back to the caller.
     */
    fun insertMusicBean(music: ChatMusicListBean) {
        ApiManager.eventTracker()
                .track("importMusic")
        LCoroutine
                .from {
                    ApiManager.dbManager().appDb.musicDao()
                            .insert(music)
                }
                .execute()
    }


    /**
     * The default callback ignores the outcome, so callers may fire the request without handling
     * it.
     */
    fun requestCreateStudyRoom(callBack: (Boolean, LChatRoomInfo?) -> Unit = { _, _ -> }) {
        LCoroutine
                .from { ApiManager.apiProvider().chatRoomApi().requestCreateStudyRoom().await() }
                .succ { callBack.invoke(true, it.resultContent) }
                .error { _, _ -> callBack.invoke(false, null) }
                .execute()
    }

    /**
     * The API call takes liveType before isPrivate, which is not the order of this method's
     * parameters. On success the callback gets the created-room result, which may be null.
     */
    fun requestCreateChatRoom(title: String, isPrivate: Boolean, liveType: Int, themUrl: String, themName: String, tags: List<String>?, callBack: (Boolean, LCreateChatRoomResult?) -> Unit = { _, _ -> }) {
        LCoroutine
                .from {
                    ApiManager.apiProvider().chatRoomApi()
                            .requestCreateChatRoom(title, liveType, isPrivate, themUrl, themName, tags)
                            .await()
                }
                .succ { callBack.invoke(true, it.resultContent) }
                .error { _, _ -> callBack.invoke(false, null) }
                .execute()
    }

    /**
     * The callback receives 0 with the room info on success, or the error code with null on
     * failure.
     */
    fun requestChatRoomInfo(roomId: String, callBack: (Int, LChatRoomInfo?) -> Unit) {
        LCoroutine
                .from { ApiManager.apiProvider().chatRoomApi().requestChatRoomInfo(roomId).await() }
                .succ { callBack.invoke(0, it.resultContent) }
                .error { code, _ -> callBack.invoke(code, null) }
                .execute()
    }


    /**
     * The callback runs on both success and failure, so the caller goes on leaving the room
     * whatever the server answers.
     */
    fun dismissRoomWithAnchor(roomId: String, callBack: () -> Unit) {

        LCoroutine
                .from {

                    ApiManager.apiProvider().chatRoomApi()
                            .dismissRoomWithAnchor(buildStringBody("roomId", roomId))
                            .await()
                }
                .succ { callBack.invoke() }
                .error { _, _ -> callBack.invoke() }
                .execute()
    }

    /**
     * inAnchorSum is reset to zero here. Every row gets the host flag, contentType and liveType.
     * isMine is only ever set to true, never cleared. When the seats are full and the viewer is
     * the host, each row is marked not interactive and selected. Nothing changes those two fields
     * back when the seats are not full.
     */
    fun checkStatus(list: ObservableArrayList<LAuidenBean>, isMineHost: Boolean, contentType: Int, liveType: Int) {
        val myUid = ApiManager.getUid()
        inAnchorSum = 0
        list.forEach {
            val user = it.user
            if (myUid == user?.uid) {
                it.isMine = true
            }
            if (isAnchorFull && isMineHost) {
                it.isInteract = false
                it.isSelected = true
            }
            it.isMineHost = isMineHost
            it.contentType = contentType
            it.liveType = liveType
        }
    }

    /**
     * The type value chooses which list and which subject are updated. ONLY_AUDIEN results are
     * dropped, and IN_AHCHOR is not paged: each call replaces the whole seat list and sends no
     * loading event.
     */
    fun getAudienceListByPage(liveType: Int, type: Int, roomId: String, page: Int, isMineHost: Boolean) {
        LCoroutine
                .from {
                    ApiManager.apiProvider().chatRoomApi().getAudienceListByPage(roomId, type, page).await()
                }
                .succ { baseResultResponse ->

                    var data = baseResultResponse.resultContent

                    // A response without content is treated as a failure on page 1 for both
                    // subjects, whatever type or page was asked for, and all three lists are
                    // reset.
                    if (data == null) {
                        audienceSubject.onNext(LoadingData.failData(Throwable("no audience)"), 1))
                        applyAnchorSubject.onNext(LoadingData.failData(Throwable("no audience"), 1))
                        audienceList.reset(null)
                        inAnchorList.reset(null)
                        applyforAnchorlist.reset(null)
                    } else {

                        if (type == ALL) {
                            // An empty page reports emptyOrNoMoreData. On page 1, the reset
                            // followed by clear leaves the list empty. On later pages the rows
                            // already loaded are kept.
                            if (isCollectionEmpty(data.list)) {
                                audienceSubject.onNext(LoadingData.emptyOrNoMoreData(page))
                                if (page == 1) {
                                    audienceList.reset(data.list)
                                    audienceList.clear()
                                }
                            } else {

                                // setData is told whether this is page 1. checkStatus then runs
                                // over the whole list, so rows from earlier pages are marked again
                                // too.
                                audienceList.setData(page == 1, data.list)
                                audienceSubject.onNext(LoadingData.successData(page))

                                checkStatus(audienceList, isMineHost, ALL, liveType)
                            }


                        } else if (type == ONLY_AUDIEN) {
                            // audience-only pages are not kept here
                        } else if (type == APLLY_ANCHOR) {
                            // Follows the same empty and non-empty handling as the ALL branch, but
                            // for the apply list and applyAnchorSubject.
                            if (isCollectionEmpty(data.list)) {

                                applyAnchorSubject.onNext(LoadingData.emptyOrNoMoreData(page))


                                if (page == 1) {
                                    applyforAnchorlist.reset(data.list)
                                    applyforAnchorlist.clear()
                                }
                            } else {
                                applyforAnchorlist.setData(page == 1, data.list)
                                applyAnchorSubject.onNext(LoadingData.successData(page))


                                checkStatus(applyforAnchorlist, isMineHost, APLLY_ANCHOR, liveType)
                            }
                        } else if (type == IN_AHCHOR) {
                            // Each call replaces the whole on-seat list.
                            inAnchorList.reset(data.list)
                            checkStatus(inAnchorList, isMineHost, IN_AHCHOR, liveType)

                        }
                    }
                }
                .error { _, msg ->
                    if (type == ALL) {
                        // Only ALL and APLLY_ANCHOR failures reach a subject, tagged with the
                        // requested page. Failures for the other types produce no event.
                        audienceSubject.onNext(LoadingData.failData(Throwable(msg), page))
                    } else if (type == APLLY_ANCHOR) {
                        applyAnchorSubject.onNext(LoadingData.failData(Throwable(msg), page))
                    }
                }
                .execute()
    }


    @Deprecated("直接走环信处理，不通过服务器")
    fun inviteAudiencetoSofa(uid: String, roomId: String, callback: (Boolean) -> Unit) {
        LCoroutine.from { ApiManager.apiProvider().chatRoomApi().inviteAudiencetoSofa(uid, roomId).await() }
                .succ { callback.invoke(true) }
                .error { _, _ -> callback.invoke(false) }
                .execute()
    }

    /**
     * The callback gets true on success and false on any error, as in most of the plain request
     * wrappers below.
     */
    fun kickSofaAnchor(uid: String, roomId: String, callback: (Boolean) -> Unit) {
        LCoroutine.from { ApiManager.apiProvider().chatRoomApi().kickSofaAnchor(uid, roomId).await() }
                .succ { callback.invoke(true) }
                .error { _, _ -> callback.invoke(false) }
                .execute()

    }

    fun cancelApplyAnchor(roomId: String, callback: (Boolean) -> Unit) {

        LCoroutine.from { ApiManager.apiProvider().chatRoomApi().cancelApplyAnchor(roomId).await() }
                .succ { callback.invoke(true) }
                .error { _, _ -> callback.invoke(false) }
                .execute()
    }

    fun confirmToAnchor(roomId: String, callback: (Boolean) -> Unit) {
        LCoroutine.from { ApiManager.apiProvider().chatRoomApi().confirmToAnchor(roomId).await() }
                .succ { callback.invoke(true) }
                .error { _, _ -> callback.invoke(false) }
                .execute()
    }

    /**
     * A roomType of 0x2 routes to enterRoomForStudy, which also sends enterType as the source
     * string. Any other roomType calls enterRoomWithAudience with only the roomId.
     */
    fun enterRoomWithAudience(roomId: String, roomType: Int, enterType: Int, callback: (Boolean) -> Unit) {
        LCoroutine.from(
                {
                    if (roomType == 0x2) {
                        ApiManager.apiProvider().chatRoomApi()
                                .enterRoomForStudy(buildStringBody("roomId", roomId, "source", enterType.toString()))
                                .await()
                    } else {
                        ApiManager.apiProvider().chatRoomApi()
                                .enterRoomWithAudience(buildStringBody("roomId", roomId))
                                .await()
                    }
                })
                .succ { callback.invoke(true) }
                .error { _, _ -> callback.invoke(false) }
                .execute()
    }

    /**
     * Uses the same 0x2 routing as enterRoomWithAudience. The callback runs whether the exit
     * request succeeds or fails.
     */
    fun exitRoomWithAudience(roomId: String, roomType: Int, callback: () -> Unit) {
        LCoroutine.from({
            if (roomType == 0x2) {
                ApiManager.apiProvider().chatRoomApi()
                        .exitRoomForStudy(buildStringBody("roomId", roomId))
                        .await()
            } else {
                ApiManager.apiProvider().chatRoomApi()
                        .exitRoomWithAudience(buildStringBody("roomId", roomId))
                        .await()
            }
        })
                .succ { callback.invoke() }
                .error { _, _ -> callback.invoke() }
                .execute()
    }

    fun removeUserForStudy(uid: String, callback: (Boolean) -> Unit) {
        LCoroutine.from { ApiManager.apiProvider().chatRoomApi().removeUserForStudy(uid).await() }
                .succ { callback.invoke(true) }
                .error { _, _ -> callback.invoke(false) }
                .execute()
    }

    /**
     * Reports 0 on success or the server error code, so callers can tell failure reasons apart.
     */
    fun applyMicroWithAudience(roomId: String, callback: (Int) -> Unit) {
        LCoroutine.from(
                {
                    ApiManager.apiProvider().chatRoomApi()
                            .applyMicroWithAudience(buildStringBody("roomId", roomId))
                            .await()
                })
                .succ { callback.invoke(0) }
                .error { code, _ -> callback.invoke(code) }
                .execute()
    }

    fun cancleApplyMicroWithAudience(roomId: String, callback: (Boolean) -> Unit) {
        LCoroutine.from(
                {
                    ApiManager.apiProvider().chatRoomApi()
                            .cancleApplyMicroWithAudience(buildStringBody("roomId", roomId))
                            .await()
                })
                .succ { callback.invoke(true) }
                .error { _, _ -> callback.invoke(false) }
                .execute()
    }

    /**
     * Sent with no succ or error handler, so the caller gets no result.
     */
    fun breakMicroWithAudience(roomId: String) {
        LCoroutine.from(
                {
                    ApiManager.apiProvider().chatRoomApi()
                            .breakMicroWithAudience(buildStringBody("roomId", roomId))
                            .await()
                })
                .execute()
    }

    fun agreeMicroWithAnchor(uid: String, callback: (Boolean) -> Unit) {
        LCoroutine.from(
                {
                    ApiManager.apiProvider().chatRoomApi()
                            .agreeMicroWithAnchor(buildStringBody("uid", uid))
                            .await()
                })
                .succ { callback.invoke(true) }
                .error { _, _ -> callback.invoke(false) }
                .execute()
    }

    fun agreeMicroWithAudience(roomId: String, callback: (Int) -> Unit) {
        LCoroutine.from(
                {
                    ApiManager.apiProvider().chatRoomApi()
                            .agreeMicroWithAudience(buildStringBody("roomId", roomId))
                            .await()
                })
                .succ { callback.invoke(0) }
                .error { code, _ -> callback.invoke(code) }
                .execute()
    }

    /**
     * switch is sent as given under the key switch, with no result reported back.
     */
    fun switchMicroWithUser(roomId: String, switch: String) {
        LCoroutine.from(
                {
                    ApiManager.apiProvider().chatRoomApi()
                            .switchMicroWithUser(buildStringBody("roomId", roomId, "switch", switch))
                            .await()
                })
                .execute()
    }

    /**
     * The empty handlers throw away the response and any error.
     */
    fun sofaSumForAnchor(roomId: String) {
        LCoroutine
                .from { ApiManager.apiProvider().chatRoomApi().sofaSumForAnchor(roomId).await() }
                .succ { }
                .error { _, _ -> }
                .execute()
    }


    /**
     * The callback runs only on success with non-null content. Failures and empty responses
     * produce no call at all.
     */
    fun loadDialogInfo(userId: String, callback: (LUserBean) -> Unit) {
        LCoroutine
                .from {
                    ApiManager.apiProvider().chatRoomApi().loadDialogInfo(userId).await()
                }
                .succ {
                    it.resultContent?.let { user -> callback.invoke(user) }
                }
                .error { _, _ -> }
                .execute()
    }

    /**
     * roomId must not be null despite its type, because it is forced with !! inside the request
     * block. The callback gets 0 or the error code.
     */
    fun startLottery(roomId: String?, callback: (Int) -> Unit) {
        LCoroutine
                .from({
                    ApiManager.apiProvider().chatRoomApi()
                            .startLottery(buildStringBody("roomId", roomId!!))
                            .await()
                })
                .succ { callback.invoke(0) }
                .error { code, _ -> callback.invoke(code) }
                .execute()

    }

    fun joinLottery(roomId: String?, callback: (LJoinLotteryResult) -> Unit) {
        LCoroutine
                .from({
                    ApiManager.apiProvider().chatRoomApi()
                            .joinLottery(buildStringBody("roomId", roomId!!))
                            .await()
                })
                .succ {
                    // luckNum is stored before the callback runs, so the callback can already read
                    // lotteryLuckNum. A failure or an empty response leaves the stored value and
                    // does not call back.
                    it.resultContent?.run {
                        lotteryLuckNum = luckNum
                        callback.invoke(this)

                    }
                }
                .error { _, _ -> }
                .execute()
    }


    fun applyJoinStudyRoom(callback: (Boolean) -> Unit) {
        LCoroutine.from { ApiManager.apiProvider().chatRoomApi().applyJoinStudyRoom().await() }
                .succ { callback.invoke(true) }
                .error { _, _ -> callback.invoke(false) }
                .execute()

    }


    fun matchStudyRoom(callback: (Boolean, LMatchRoomInfo?) -> Unit) {

        LCoroutine
                .from { ApiManager.apiProvider().chatRoomApi().matchStudyRoom().await() }
                .succ { callback.invoke(true, it.resultContent) }
                .error { _, _ -> callback.invoke(false, null) }
                .execute()
    }

    fun syncMatchResult(roomId: String, status: Int, callback: (Boolean) -> Unit) {
        LCoroutine
                .from { ApiManager.apiProvider().chatRoomApi().syncMatchResult(roomId, status).await() }
                .succ { callback.invoke(true) }
                .error { _, _ -> callback.invoke(false) }
                .execute()
    }

    /**
     * The callback gets null both on failure and when the server returns no winner.
     */
    fun loadLotteryWinner(roomId: String?, callback: (LLotteryWinner?) -> Unit) {
        LCoroutine
                .from { ApiManager.apiProvider().chatRoomApi().loadLotteryWinner(roomId).await() }
                .succ { callback.invoke(it.resultContent) }
                .error { _, _ -> callback.invoke(null) }
                .execute()
    }


    /**
     * host keep time update
     */
    var hostKeepTimeSubject: EventSubject<KeepTimeBean> = EventSubject()

    /**
     * audience keep time update
     */
    var audienceKeepTimeSubject: EventSubject<KeepTimeBean> = EventSubject()

    var hasRoomSubject = EventSubject<Boolean>()

    /**
     * secTime is passed through unchanged. The callback gets the coin result on success, or false
     * and null on failure.
     */
    fun addVirtualCoinByKeepTime(secTime: Long, callback: (Boolean, LAddVirtualCoinResult?) -> Unit) {

        LCoroutine
                .from { ApiManager.apiProvider().chatRoomApi().addVirtualCoinByKeepTime(secTime).await() }
                .succ { callback.invoke(true, it.resultContent) }
                .error { _, _ -> callback.invoke(false, null) }
                .execute()
    }

    /**
     * Resets the room state kept in this shared instance: the full-seat flag, six event subjects
     * and the three member lists. musicFolderList, both PublishSubjects, refreshListSubject and
     * hasRoomSubject are left as they are, so the music cache is still there for the next room.
     */
    fun onDestory() {
        isAnchorFull = false

        userChatStatusSubject.onDestroy()
        loadLocatMusicSubject.onDestroy()
        fullMicSeatSubject.onDestroy()

        hostKeepTimeSubject.onDestroy()
        audienceKeepTimeSubject.onDestroy()
        letUserOffMic.onDestroy()
        audienceList.clear()
        inAnchorList.clear()
        applyforAnchorlist.clear()
    }
}
