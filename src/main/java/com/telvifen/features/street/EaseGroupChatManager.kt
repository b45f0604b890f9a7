package com.telvifen.features.street

import com.hyphenate.chat.EMClient
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.MemberBean

class EaseGroupChatManager {


    /**
     * Increase administrator
     * @param groupId group id
     * @param userId  user id
     * @param onResult
     */
    fun addAdmin(groupId: String, userId: String, onResult: (Boolean) -> Unit) {
        from({
            EMClient.getInstance().groupManager().addGroupAdmin(groupId, userId)
        }, {
            // Group observers are notified before the caller's callback runs.
            ApiManager.groupNotifier().notifyChanged("addAdmin")
            onResult.invoke(true)
        }, { i, s -> onResult.invoke(false) })
    }

    /**
     * 修改群描述
     * @param groupId 群ID
     * @param newDescription 新的群描述
     * @param onResult 修改群描述结果回调
     */
    fun changeGroupDesc(
        groupId: String,
        newDescription: String,
        onResult: (Boolean) -> Unit
    ) {
        from {
            EMClient.getInstance().groupManager().changeGroupDescription(groupId, newDescription)
        }
    }

    /**
     * 修改群名
     * @param groupId 群ID
     * @param name 新的群名
     * @param onResult 修改群名结果回调
     */
    fun changeGroupName(
        groupId: String,
        name: String,
        onResult: (Boolean) -> Unit
    ) {
        from {
            EMClient.getInstance().groupManager().changeGroupName(groupId, name)
        }
    }


    /**
     * 获取群公告
     * @param groupId 群ID
     */
    fun fetchGroupAnnouncement(groupId: String, onResult: (Boolean, String) -> Unit) {
        // On failure the error code is passed as text in the String slot.
        from({
            EMClient.getInstance().groupManager().fetchGroupAnnouncement(groupId)
        }, { onResult.invoke(true, it) }, { i, s -> onResult.invoke(false, i.toString()) })
    }

    /**
     * Remove and disable users
     *
     * @param groupId
     * @param userId  user id
     * @param onResult
     */
    fun blockUser(groupId: String, userId: String, onResult: (Boolean) -> Unit){
        from({
            EMClient.getInstance().groupManager().blockUser(groupId, userId)
        }, { list -> onResult.invoke(true) }, { i, s -> onResult.invoke(false) })
    }

    /**
     * Get group member information
     * @param members
     */
    fun formateUsersInfo(members: List<MemberBean>, result: (Boolean) -> Unit) {
        var userIds = ""
        // Uids are sent as one comma-separated string, e.g. uids a and b give "a,b".
        members.map { it.uid }.joinToString(separator = ",").let { userIds = it }
        from({
            ApiManager.httpClient().userService().getUsersById(userIds)
                .await()
        }, {
            // Members are updated in place, and true is reported even when resultContent is null
            // and nothing changed.
            it
                .takeIf { it.resultContent != null }
                ?.run { resultContent?.list?.forEach { item -> members.forEach { if (it.uid == item.key) { it.userName = item.value.userName ; it.portrait = item.value.portrait } } } }
            result.invoke(true)
        })
    }


}
