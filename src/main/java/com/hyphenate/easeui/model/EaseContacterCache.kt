/*
 * Keeps one process-wide, in-memory list of contact entries (users and groups) built from server
 * lookups, and announces each new entry through a publish subject. The group and user loaders run
 * their requests in LCoroutine chains and, on success, pass results to addContacter, which appends
 * to the shared list and then emits on contacterSubject. loadUserInfo checks that list first and
 * calls the server only when no entry has the requested uid. loadUserFollowInfo works separately:
 * it stores its latest result in chatBean and pushes it to userInfoSubject.
 */
package com.hyphenate.easeui.model

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMGroup
import com.message.presentation.components.ApiManager
import com.message.presentation.components.EventSubject
import com.message.presentation.components.LCoroutine
import com.message.presentation.components.LogManager
import com.message.presentation.components.db.entities.EaseContacterBean
import com.message.presentation.model.livedata.PublishSubject
import com.message.presentation.model.response.LUserBean
import com.message.presentation.util.GsonUtil
import com.message.presentation.util.StringUtils

/**
 * 缓存联系人（用户、群组）信息
 */
class EaseContacterCache private constructor() {
    var contacterListSubject = PublishSubject<List<EaseContacterBean>>()
    fun observeContacterListEvent(owner: LifecycleOwner, observer: Observer<in List<EaseContacterBean>>) = contacterListSubject.observe(owner, observer)


    /**
     * 加载群详情
     * @param imGroupId Im群ID
     * @param callback Function2<Boolean, EMGroup?, Unit>
     */
    fun loadGroupInfo(imGroupId: String, callback: (Boolean, EMGroup?) -> Unit) {
        // Fetches the group from the server and reports true with the group, or false with null on
        // error; the group is not added to the contact list.
        LCoroutine.from {
            EMClient.getInstance().groupManager().getGroupFromServer(imGroupId)
        }.succ {
            callback(true, it)
        }
            .error { _, _ ->
                callback(false, null)
            }
            .execute()
    }

    var contacterSubject = PublishSubject<EaseContacterBean>()
    fun observeContacterEvent(owner: LifecycleOwner, observer: Observer<in EaseContacterBean>) = contacterSubject.observe(owner, observer)

    /**
     * 所有联系人
     */
    val easeUserList: MutableList<EaseContacterBean>
        get() = contacters

    /**
     * Backing store for both easeUserList and list, which return this same mutable list, so
     * changes made by callers change the cache. Entries are only appended, so loading the same id
     * twice adds two entries.
     */
    private val contacters = mutableListOf<EaseContacterBean>()
    /**
     * 添加联系人
     * @param contacter
     */
    private fun addContacter(contacter: EaseContacterBean) {
        // The entry is appended before the emit, so observers that read the list already find it
        // there.
        contacters.add(contacter)
        contacterSubject.onNext(contacter)
    }

    /**
     * 加载群信息并添加为联系人
     * @param groupId 群ID
     */
    fun loadGroupsInfo(groupId: String) {
        LCoroutine.from {
            EMClient.getInstance().groupManager().getGroupFromServer(groupId)
        }.succ {
            // The group extension is parsed as JSON into a map. The cover stays empty when parsing
            // yields null or the key is absent. For example, {"groupCover":"a.png"} gives the
            // cover "a.png".
            val ext = GsonUtil.fromJson(it.extension, HashMap::class.java)
            var groupCover = ""
            if (ext != null) {
                if (ext.containsKey("groupCover")) {
                    groupCover = ext["groupCover"].toString()
                }
            }
            addContacter(EaseContacterBean(groupCover,groupId, it.groupName))
        }.execute()
    }
    fun loadUsersInfo(usersId: String) {
        LCoroutine.from {
            ApiManager.getUserSession()
                .api
                .getUsersById(usersId)
                .await()
        }.succ {
            if(it.resultContent!=null){
                // Each map entry's value becomes a contact with an empty second argument; the key
                // is only logged.
                it.resultContent?.list?.forEach {
                    val key = it.key
                    val value = it.value
                    addContacter(EaseContacterBean(value, ""))
                    Log.e("loadUsersInfo","${value.uid}--${value.userName}---${key}")
                }
            }
        }
            .error { _, s ->
                LogManager.error("loadUserInfo", s)
            }
            .execute()
    }
    /**
     * 加载用户详情
     */
    fun loadUserInfo(userId: String, callback: (EaseContacterBean) -> Unit) {
        /**
         * 首先从缓存中查询用户信息，只有查询不到，才调用后台接口
         */
        var filterContacters: List<EaseContacterBean>  = list.filter { it.uid == userId}
        // Reaches the server only when no cached entry matches userId.
        if(StringUtils.isEmpty(filterContacters)){
            LCoroutine.from {
                ApiManager.getUserSession()
                    .api
                    .getUserById(userId)
                    .await()
            }.succ {
                // When resultContent is null, or the request fails (there is no error handler),
                // the callback is never called.
                it.resultContent?.let { userBean ->
                    var easeContacterBean = EaseContacterBean(userBean, "")
                    addContacter(easeContacterBean)
                    callback(easeContacterBean)
                }
            }
                .execute()
        }else{
            // When several cached entries share the uid, the first one added wins.
            callback(filterContacters[0])
        }
    }
    var userInfoSubject = EventSubject<LUserBean>()

    /**
     * 加载用户详情（含是否关注）
     */
    fun loadUserFollowInfo(
        userId: String,
        callback: ((Boolean, LUserBean?) -> Unit)?
    ) {

        LCoroutine.from {
            ApiManager.getUserSession()
                .api
                .getUserByUid(userId, true, true)
                .await()
        }.succ {
            // Overwritten on every success, even with null.
            chatBean = it.resultContent
            LogManager.debug("sjs","load succ" + chatBean?.isFollow)
            // Emits only a non-null bean, but the callback below still gets true with whatever
            // chatBean holds.
            chatBean?.let { bean -> userInfoSubject.onNext(bean) }

            callback?.let {
                it(true, chatBean)
            }


        }.error { _, s ->
            callback?.let {
                it(false, null)
            }
            LogManager.error("loadUserInfo", s)
        }
            .execute()
    }

    /**
     * Holds the result of the most recent successful loadUserFollowInfo call.
     */
    var chatBean: LUserBean? = null
    /**
     * 获取所有联系人
     */
    val list: MutableList<EaseContacterBean>
        get() = contacters


    companion object {
        val instance: EaseContacterCache
            get() = SingletonHolder.instance
    }
    /**
     * The holder's instance is created when it is first accessed through the companion's instance
     * getter.
     */
    private object SingletonHolder{
        val instance= EaseContacterCache()
    }
}
