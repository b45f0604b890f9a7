package com.telvifen.features.street

import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMGroup

/**
 * IM 群聊工具类
 */
class EaseGroupChatManager {

    /**
     * 判断指定群组是否在屏蔽推送的群组列表中
     */
    fun isNoPushGroups(groupId: String, callback: (Boolean) -> Unit) {
        // A null list and a failed lookup both report false, so callers cannot tell an error from
        // a group that is not muted.
        CoroutineUtils.launchIO(
            action = { EMClient.getInstance().pushManager().noPushGroups },
            onSuccess = { list -> callback(list?.any { it == groupId } ?: false) },
            onError = { _, _ -> callback(false) }
        )
    }

    /**
     * 加入群聊
     */
    fun joinGroup(groupId: String, callback: (Boolean, String?) -> Unit) {
        // The message is null on success and comes from onError on failure.
        CoroutineUtils.launchIO(
            action = {
                EMClient.getInstance().groupManager().joinGroup(groupId)
            },
            onSuccess = { callback(true, null) },
            onError = { _, message -> callback(false, message) }
        )
    }

    /**
     * 退出群聊
     */
    fun levelGroup(groupId: String, callback: (Boolean, String?) -> Unit) {
        // Leave results use the same contract as joinGroup.
        CoroutineUtils.launchIO(
            action = {
                EMClient.getInstance().groupManager().leaveGroup(groupId)
            },
            onSuccess = { callback(true, null) },
            onError = { _, message -> callback(false, message) }
        )
    }

    /**
     * 从环信服务器获取指定ID的群组
     */
    fun loadGroupInfo(groupId: String, callback: (EMGroup?) -> Unit) {
        // Null means the server fetch failed, so callers must handle a missing group.
        CoroutineUtils.launchIO(
            action = { EMClient.getInstance().groupManager().getGroupFromServer(groupId) },
            onSuccess = { callback(it) },
            onError = { _, _ -> callback(null) }
        )
    }
}
