/*
 * Caches chat room lists from the chat room API in one shared instance. Paged room loads fill
 * liveList, with page 1 replacing it and later pages appending, while failures go out as integer
 * codes on liveFailureEvent. Friends' rooms replace friendsList wholesale and report their count
 * through a callback.
 */
package com.telvifen.model.apimodels

import com.telvifen.arch.data.ObservableArrayList
import com.message.presentation.apis.ChatRoomApi
import com.message.presentation.components.ApiManager
import com.message.presentation.components.EventSubject
import com.message.presentation.components.LCoroutine
import com.message.presentation.model.response.LChatRoomInfo
import com.message.presentation.model.response.LUserResConfig
import com.message.presentation.util.StringUtils

class LiveApiStore private constructor() {

    var curUserRes: LUserResConfig? = null
    var liveList: MutableList<LChatRoomInfo> = mutableListOf()

    var friendsList: ObservableArrayList<LChatRoomInfo> = ObservableArrayList()

    private val liveApiService: ChatRoomApi by lazy { ApiManager.getApp().chatRoomApi() }
    var liveFailureEvent = EventSubject<Int>()

    companion object {
        // Created eagerly; create() returns this same object.
        val liveApi = LiveApiStore()
        fun create(): LiveApiStore = liveApi
    }


    fun resetPickBottleList() {
        liveList.clear()
    }

    /**
     * The callback receives the whole accumulated liveList, not just the new page.
     */
    fun loadRoomList(page: Int, liveCallBack: ((List<LChatRoomInfo>) -> Unit) = {}) {
        LCoroutine.from {
            liveApiService.getRoomList(page, 10).await()
        }.succ {
            // Missing or empty content emits 2 and a failed request emits 1; neither case calls
            // the callback.
            if (it.resultContent == null || StringUtils.isEmpty(it.resultContent!!.list)) {
                liveFailureEvent.onNext(2)
            } else {
                if (page == 1) {
                    liveList.clear()
                }
                // Entries with null data are dropped, and each kept room gets its wrapper's type.
                liveList.addAll(it.resultContent!!.list.mapNotNull { wraper ->
                    wraper.data?.also { data -> data.type = wraper.type }
                })

                // 回调
                liveCallBack(liveList)
            }
        }.error { code, msg ->
            liveFailureEvent.onNext(1)
        }.execute()

    }

    fun loadFriendsListData(callBack: ((Int) -> Unit)) {
        LCoroutine.from {
            ApiManager.getApp().chatRoomApi().getRoomListByFriends().await()
        }.succ { result ->
            result.resultContent?.list?.let {
                friendsList.reset(it)
                callBack(it.size)
            } ?: kotlin.run {
                callBack(0)
            }
        }.execute()
    }

}
