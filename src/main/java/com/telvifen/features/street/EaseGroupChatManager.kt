/*
 * Wraps the Hyphenate group manager so that callers get each outcome through a callback instead of
 * a thrown exception. Most methods build an LCoroutine chain: `from` runs the blocking SDK call,
 * `succ` or `error` turns the outcome into the caller's callback, and `execute` starts it.
 * `loadGroupUsers` is the one two-step path. It refills the shared `memberList`, then
 * `formateUsersInfo` joins the members' uids for a second lookup. Several operations come in two
 * overloads with different callback shapes, and the single instance is created lazily through
 * `Holder`.
 */
package com.telvifen.features.street

import android.util.Log
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMGroup
import com.hyphenate.exceptions.HyphenateException
import com.telvifen.arch.data.ObservableArrayList
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LCoroutine
import com.message.presentation.model.response.MemberBean
import com.message.presentation.util.StringUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * IM 群聊工具类
 *
 * The constructor is private, so the only instance comes from getInstance.
 */
class EaseGroupChatManager private constructor() {
    private val TAG = "EaseGroupChatManager"
    // APP层获取到的群成员list
    var memberList: ObservableArrayList<MemberBean> = ObservableArrayList<MemberBean>()

    /**
     * 加入群聊
     * @param imGroupId   imGroupId
     */
    fun joinGroup(imGroupId: String, callback: (Boolean)->Unit) {
        // The callback gets true only when `joinGroup` returns without throwing. Any failure goes
        // to the error branch, which passes false and logs the error text.
        LCoroutine.from {
            EMClient.getInstance().groupManager().joinGroup(imGroupId)
        }.succ {

            // The event is tracked before the caller's callback runs, and only on a successful
            // join.
            ApiManager.eventTracker().track("joinGroup");

            callback(true)
            Log.d(TAG, "joinToGroupChat..succ")
        }.error { _, error ->
            callback(false)
            Log.d(TAG, "joinToGroupChat..fail..$error")
        }.execute()

    }

    /**
     * 获取群成员列表
     * @param imGroupId   imGroupId
     * @param callBack   获取到聊天室成员列表
     */
    fun loadGroupUsers(imGroupId: String, callBack: (Boolean) -> Unit) {
        // The list is cleared before the request starts, so observers see it empty while loading.
        // If the load fails, it stays empty.
        memberList.clear()
        // On success the loaded members are appended to the same shared list. That list, not the
        // raw result, is then passed on for the user-info lookup.
        LCoroutine.from(LoadGroupUsersCoroutine(imGroupId))
            .succ { result ->

                memberList.addAll(result)

//            这里获取用户信息

                formateUsersInfo(memberList, callBack)



            }
            .error(LoadGroupUsersError(callBack))
            .execute()
    }

    fun loadGroupMemberList(imGroupId: String, callBack: (List<String>?) -> Unit) {

        // The caller's callback is handed to both the success and the error handler, so it answers
        // either way.
        LCoroutine.from(LoadGroupMemberListCoroutine(imGroupId))
            .succ(LoadGroupMemberListSuccess(callBack))
            .error(LoadGroupMemberListError(callBack))
            .execute()
    }

    //    根据群成员拼接的IDs获取用户信息
    fun formateUsersInfo(memberList: List<MemberBean>, callback: (Boolean) -> Unit) {
        // Builds a comma-separated uid string. For members with uids a and b, the loop yields
        // "a,b," and the trim below leaves "a,b".
        var ids = StringBuilder()

        // 遍历 memberList 并提取用户 ID
        for (member in memberList) {
            ids.append(member.uid).append(",")
        }

        // 将 ids 转换为字符串并去掉最后一个多余的逗号
        var ids1 = ids.toString()
        // For an empty member list the string is empty, and `substring(0, -1)` would throw. The
        // guard skips it, so the empty string goes to the lookup as is.
        if (ids1.isNotEmpty()) {
            ids1 = ids1.substring(0, ids1.length - 1)
        }
        // The member list goes to the success handler with the callback, so the fetched user info
        // can be matched back to those members.
        LCoroutine.from(FormatUsersInfoCoroutine(ids1))
            .succ(UsersInfoCallback(memberList, callback))
            .error(StreetPageCallback(callback))
            .execute()
    }

    fun loadGroupInfo(imGroupId: String, callback: (Boolean, EMGroup?) -> Unit) {

        LCoroutine.from {
            // `getGroup` asks the SDK for the group it already holds. The overload further down
            // that takes a one-argument callback uses `getGroupFromServer` instead.
            EMClient.getInstance().groupManager().getGroup(imGroupId)
        }.succ { result ->

            callback(true, result)
            Log.d(TAG, "joinToGroupChat..succ")
        }.error { _, error ->
            callback(false, null)
            Log.d(TAG, "joinToGroupChat..fail..$error")
        }.execute()

    }

    fun levelGroup(imGroupId: String) {

        // There is no callback, so callers cannot learn whether leaving failed. Both outcomes are
        // only logged.
        LCoroutine.from {
            EMClient.getInstance().groupManager().leaveGroup(imGroupId)
        }.succ {
            Log.d(TAG, "levelGroup..succ")
        }.error { _, error ->
            Log.d(TAG, "levelGroup..fail..$error")
        }.execute()
    }

    fun loadMemberList(
        imGroupId: String,
        callback: (Boolean, Int, List<String>?) -> Unit
    ) {

        LCoroutine.from(LoadMemberListCoroutine(imGroupId))
            .succ(LoadMemberListSuccess(callback))
            .error(LoadMemberListError(callback))
            .execute()
    }

    fun addGroupAdmin(groupId: String, adminId: String, callback: (Boolean) -> Unit) {
        // The action's `execute` runs inside the off-thread block, so its exceptions reach
        // `FailureCallback`.
        LCoroutine.from { AddGroupAdminAction(groupId, adminId).execute() }
            .succ(AddAdminCallback(callback))
            .error(FailureCallback(callback))
            .execute()
    }

    // 移除群管理员
    fun removeGroupAdmin(groupId: String, adminId: String, callback: (Boolean) -> Unit) {
        LCoroutine.from(RemoveGroupAdminAction(groupId, adminId))
            .succ(RemoveGroupAdminSuccess(callback))
            .error(RemoveGroupAdminError(callback))
            .execute()
    }

    // 把指定的群成员移出群组
    fun removeUserFromGroup(groupId: String, userId: String, callback: (Boolean) -> Unit) {
        LCoroutine.from { RemoveUserFromGroupAction(groupId, userId).execute() }
            .succ(RemoveUserSuccessCallback(callback))
            .error(RemoveUserErrorCallback(callback))
            .execute()
    }

    // 修改群组头像
    fun changeGroupImage(groupId: String, imgCover: String, callback: (Boolean) -> Unit) {
        // The cover URL becomes a one-key JSON string that is passed as the whole extension value.
        // Other keys are not part of this string.
        val groupCover = StringUtil.buildJsonString("groupCover", imgCover)
        updateGroupExtension(groupId, groupCover, callback)
    }

    fun updateGroupExtension(groupId: String, extension: String, callback: (Boolean) -> Unit) {
        LCoroutine.from { UpdateExtensionAction(groupId, extension).execute() }
            .succ(GroupLookupSuccessCallback(callback))
            .error(UpdateExtensionErrorCallback(callback))
            .execute()
    }

    //—————————————————————消息免打扰——————————————————————————————————
    fun updatePushServiceForGroup(groupId: String, noPush: Boolean, callback: (Boolean) -> Unit) {
        LCoroutine.from { UpdatePushServiceAction(groupId, noPush).execute() }
            .succ(UpdatePushSuccessCallback(callback))
            .error(UpdatePushErrorCallback(callback))
            .execute()
    }

    fun isNoPushGroups(groupId: String, callback: (Boolean) -> Unit) {
        // The loaded list is handed to `ContainsGroupCheck` together with `groupId`.
        LCoroutine.from(NoPushGroupsLoader())
            .succ(ContainsGroupCheck(callback, groupId))
            .error { _, _ ->
                Log.e(TAG, "isNoPushGroups")
                // A failure to load the list reports false, the same answer as for a group that is
                // not in it.
                callback(false)
            }
            .execute()
    }

    // 阻止用户加入群聊
    fun blockUser(imGroupId: String, uid: String, callback: (Boolean) -> Unit) {
        LCoroutine.from(BlockUserCoroutine(imGroupId, uid))
            .succ(SuccessCallback(callback))
            .error(ErrorCallback(callback))
            .execute()
    }

    // 屏蔽群组信息
    @Throws(HyphenateException::class)
    fun blockGroupMessage(imGroupId: String) {
        // Unlike the callback-based methods, this runs on the caller's thread and lets
        // `HyphenateException` propagate. The caller handles both threading and failure.
        EMClient.getInstance().groupManager().blockGroupMessage(imGroupId)
    }

    @Throws(HyphenateException::class)
    fun unBolckGroupMessage(imGroupId: String) {
        // Same contract as `blockGroupMessage`: it runs on the caller's thread and throws on
        // failure.
        EMClient.getInstance().groupManager().unblockGroupMessage(imGroupId)
    }

    // 获取群公告
    fun fetchGroupAnnouncement(groupId: String, callback: (Boolean, String) -> Unit) {
        LCoroutine.from(FetchAnnouncementCoroutine(groupId))
            .succ(SuccessMessageCallback(callback))
            .error(ErrorCodeCallback(callback))
            .execute()
    }

    fun updateGroupAnnouncement(groupId: String, announcement: String, callback: (Boolean) -> Unit) {
        LCoroutine.from { UpdateAnnouncementAction(groupId, announcement).execute() }
            .succ(UpdateAnnouncementSuccessCallback(callback))
            .error(UpdateAnnouncementErrorCallback(callback))
            .execute()
    }

    fun changeGroupName(imGroupId: String, groupName: String) {
        // No success or error handler is attached, so the outcome is not reported. The
        // three-argument overload reports it through `onResult`.
        LCoroutine.from(ChangeNameCoroutine(imGroupId, groupName)).execute()
    }

    fun changeGroupDesc(imGroupId: String, groupDesc: String) {
        // Like the two-argument `changeGroupName`, no result is reported. Use the overload that
        // takes `onResult` to learn the outcome.
        LCoroutine.from(ChangeDescriptionCoroutine(imGroupId, groupDesc)).execute()
    }

    /**
     * Increase administrator
     * @param groupId group id
     * @param userId  user id
     * @param onResult
     */
    fun addAdmin(groupId: String, userId: String, onResult: (Boolean) -> Unit) {
        // The three lambdas fill the private `from` helper's action, success and error slots in
        // that order.
        from({
            EMClient.getInstance().groupManager().addGroupAdmin(groupId, userId)
        }, {
            // Listeners are notified before `onResult(true)`, and only after the SDK call
            // returned. On error both the code and the message are dropped.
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
        // Any failure reports false. The error code and message are not passed on.
        from({
            EMClient.getInstance().groupManager().changeGroupDescription(groupId, newDescription)
        }, {
            onResult.invoke(true)
        }, { _, _ -> onResult.invoke(false) })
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
        from({
            EMClient.getInstance().groupManager().changeGroupName(groupId, name)
        }, {
            onResult.invoke(true)
        }, { _, _ -> onResult.invoke(false) })
    }


    /**
     * 加入群聊
     */
    fun joinGroup(groupId: String, callback: (Boolean, String?) -> Unit) {
        // Kotlin picks between the two `joinGroup` overloads by the callback's parameter count.
        // This one forwards the error message and does no event tracking.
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
        // Unlike the callback-less `levelGroup`, failures here reach the caller together with
        // their message.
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
        // This variant fetches from the server, and any error is reported as a null group.
        CoroutineUtils.launchIO(
            action = { EMClient.getInstance().groupManager().getGroupFromServer(groupId) },
            onSuccess = { callback(it) },
            onError = { _, _ -> callback(null) }
        )
    }

    /**
     * Runs action off the main thread and hands its result to succ, or a failure's code and
     * message to error, on the main thread.
     */
    private fun <T : Any> from(
        action: suspend CoroutineScope.() -> T,
        succ: (T) -> Unit,
        error: (Int, String) -> Unit
    ): Job = LCoroutine.from(action).succ(succ).error(error).execute()

    /**
     * Runs action off the main thread; a failure is only logged.
     */
    private fun <T : Any> from(action: suspend CoroutineScope.() -> T): Job = LCoroutine.from(action).execute()

    /**
     * A Kotlin object is initialized on first access. The manager is therefore built once, on the
     * first `getInstance` call.
     */
    private object Holder {


        val instance = EaseGroupChatManager()
    }

    companion object {

        /**
         * Every call returns the same instance, so `memberList` is shared by all callers.
         */
        fun getInstance(): EaseGroupChatManager {
            return Holder.instance;
        }
    }
}
