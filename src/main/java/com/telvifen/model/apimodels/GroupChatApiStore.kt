/*
 * Wraps the group-chat and city endpoints of the user-session Retrofit API in callback-style
 * methods. Each method builds and awaits its request inside an LCoroutine.from block, maps the
 * response to the caller's callback in succ, maps any failure in error, and starts the chain with
 * execute(). The error handlers drop the code and message they receive. One shared instance is
 * kept in the companion object.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.components.LCoroutine
import com.message.presentation.model.response.LCityDetailResult
import com.message.presentation.model.response.LCityListResult
import com.message.presentation.model.response.LCreateStreetGroupResult
import com.message.presentation.model.response.LGroupChatDetail
import com.message.presentation.model.response.LNewGroupRequest
import com.message.presentation.util.GsonUtil
import com.message.presentation.view.toast.ToastUtils
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * The private constructor means instances come only from the companion object.
 */
class GroupChatApiStore private constructor() {
    /**
     * 创建一个城市或街区
     */
    fun createNewStreetGroup(cityId: Int, newGroup: LNewGroupRequest, callBack: (Boolean, LCreateStreetGroupResult?) -> Unit) {
        LCoroutine.from {
            // The request object is serialized to JSON with GsonUtil and sent as the request body
            // with a UTF-8 JSON media type. The cityId travels as a separate argument.
            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(newGroup))
            ApiManager.UserSession.retrofit().api().createNewStreetGroup(cityId, body).await()
        }.succ {
            // A call can succeed yet carry no resultContent. That case takes the failure path: a
            // failure toast, then callBack(false, null).
            if (it.resultContent != null) {
                ToastUtils.makeText("创建城市成功").show()
                callBack(true, it.resultContent)
            } else {
                ToastUtils.makeText("创建城市失败").show()
                callBack(false, null)
            }
        }.error { _: Int, _: String ->
            ToastUtils.makeText("创建城市失败").show()
            callBack(false, null)
        }.execute()
    }

    /**
     * 通过群组id来加载群聊详情
     */
    fun loadGroupDetailByChatGroupId(chatGroupId: String, callBack: (Boolean, LGroupChatDetail?) -> Unit) {
        LCoroutine.from {
            ApiManager.UserSession.retrofit().api().loadGroupDetailByChatGroupId(chatGroupId).await()
        }.succ {
            // The flag comes from the same null check as the payload, so the caller receives
            // either (true, detail) or (false, null).
            callBack(it.resultContent != null, it.resultContent)
        }.error { _: Int, _: String ->
            callBack(false, null)
        }.execute()
    }

    /**
     * 根据群id加载群信息
     */
    fun loadGroupChatDetail(groupId: Int, callBack: (Boolean, LGroupChatDetail?) -> Unit) {
        LCoroutine.from {
            ApiManager.UserSession.retrofit().api().loadGroupChatDetail(groupId).await()
        }.succ {
            callBack(it.resultContent != null, it.resultContent)
        }.error { _: Int, _: String ->
            callBack(false, null)
        }.execute()
    }

    /**
     * 加载城市列表
     */
    fun loadCityList(callBack: (LCityListResult?) -> Unit) {
        LCoroutine.from {
            ApiManager.UserSession.retrofit().api().loadCityList().await()
        }.succ {
            // The result is passed on unchanged. A null reaches the caller both when resultContent
            // is empty and when the request fails, and the two cases cannot be told apart.
            callBack(it.resultContent)
        }.error { _: Int, _: String ->
            callBack(null)
        }.execute()
    }

    /**
     * 城市详情信息
     */
    fun loadCityDetailInfo(cityId: Int, callBack: (LCityDetailResult?) -> Unit) {
        LCoroutine.from {
            ApiManager.UserSession.retrofit().api().loadCityDetailInfo(cityId).await()
        }.succ {
            callBack(it.resultContent)
        }.error { _: Int, _: String ->
            callBack(null)
        }.execute()
    }

    /**
     * 更新群聊
     */
    fun updateGroupInfo(groupId: Int, name: String, intro: String, icon: String, callBack: (Boolean) -> Unit) {
        LCoroutine.from {
            ApiManager.UserSession.retrofit().api().updateGroupInfo(groupId, name, intro, icon).await()
        }.succ {
            // Success here means only that the request did not fail. The response body is not
            // inspected.
            callBack(true)
        }.error { _: Int, _: String ->
            callBack(false)
        }.execute()
    }

    /**
     * 进入群
     */
    fun enterGroup(groupId: Int, callBack: (Boolean) -> Unit) {
        LCoroutine.from {
            ApiManager.UserSession.retrofit().api().enterGroup(groupId).await()
        }.succ {
            callBack(true)
        }.error { _: Int, _: String ->
            callBack(false)
        }.execute()
    }

    /**
     * 删除群成员
     */
    fun deleteGroupMenber(groupId: Int, uid: String, callBack: (Boolean) -> Unit) {
        LCoroutine.from {
            ApiManager.UserSession.retrofit().api().deleteMember(groupId, uid).await()
        }.succ {
            callBack(true)
        }.error { _: Int, _: String ->
            callBack(false)
        }.execute()
    }

    /**
     * 删除管理员
     */
    fun deleteGroupAdmin(groupId: Int, uid: String, callBack: (Boolean) -> Unit) {
        LCoroutine.from {
            ApiManager.UserSession.retrofit().api().deleteAdmin(groupId, uid).await()
        }.succ {
            callBack(true)
        }.error { _: Int, _: String ->
            callBack(false)
        }.execute()
    }

    /**
     * Like the other Boolean-only methods, this reports true whenever levelGroup completes without
     * error.
     */
    fun levelGroup(groupId: Int, callBack: (Boolean) -> Unit) {
        LCoroutine.from {
            ApiManager.UserSession.retrofit().api().levelGroup(groupId).await()
        }.succ {
            callBack(true)
        }.error { _: Int, _: String ->
            callBack(false)
        }.execute()
    }

    /**
     * 设为管理员
     */
    fun setGroupAdmin(groupId: Int, uid: String, callBack: (Boolean) -> Unit) {
        LCoroutine.from {
            ApiManager.UserSession.retrofit().api().setAdmin(groupId, uid).await()
        }.succ {
            callBack(true)
        }.error { _: Int, _: String ->
            callBack(false)
        }.execute()
    }

    companion object {

        /**
         * Created eagerly with the companion object, so every caller shares this one instance.
         */
        val groupChatApiStore: GroupChatApiStore = GroupChatApiStore()

        /**
         * Returns the shared instance each time. No new object is ever built.
         */
        fun create(): GroupChatApiStore {
            return groupChatApiStore
        }
    }
}
