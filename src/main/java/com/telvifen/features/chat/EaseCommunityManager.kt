/*
 * Keeps one process-wide connection to a single chat room on the EMClient SDK: it joins and leaves
 * the room, sends text, image and command messages into it, and turns SDK callbacks into app
 * callbacks. The shared state is mRoomId. A successful join sets it and leaving clears it, and it
 * addresses every outgoing message and filters room-change events. Room actions travel as CMD
 * messages whose action is a numeric code, with scope, targetId, userInfo (the current user as
 * JSON) and sometimes content or motionId attributes. MessageListener reads those same attributes
 * and dispatches each code to an EaseReceiveListener method. Callers are expected to join first,
 * then register listeners with the same room id, and to remove the listeners and leave when done.
 */
package com.telvifen.features.chat

import android.text.TextUtils
import android.util.Log
import com.hyphenate.EMChatRoomChangeListener
import com.hyphenate.EMMessageListener
import com.hyphenate.EMValueCallBack
import com.hyphenate.chat.EMChatRoom
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.message.presentation.components.ApiManager
import com.message.presentation.components.EventSubject
import com.message.presentation.components.LCoroutine
import com.message.presentation.components.LogManager
import com.message.presentation.components.UserSession
import com.message.presentation.model.response.LChatBean
import com.message.presentation.model.response.LLotteryWinner
import com.message.presentation.model.response.LMusicInfo
import com.message.presentation.model.response.LUserBean
import com.message.presentation.util.GsonUtil
import com.message.presentation.util.Json
import com.message.presentation.util.StringUtils
import com.message.presentation.view.toast.ToastUtils
import com.telvifen.features.chatroom.bean.KeepTimeBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The constructor is private; the only instance is Holder.instance, reached through getInstance().
 */
class EaseCommunityManager private constructor() {
    private val TAG = "EaseCommunityManager"

    /**
     * The nested object is initialised on first access, so the manager is created the first time
     * getInstance() is called, under the JVM's class-initialisation lock.
     */
    private object Holder {
        val instance = EaseCommunityManager()
    }

    /**
     * Empty means "not in a room". It is written only by the join success callback and by
     * leaveChatRoom, and every send method addresses its message to it as it stands.
     */
    private var mRoomId: String = ""
    private var roomChangeListener: EMChatRoomChangeListener? = null
    private var messageListener: EMMessageListener? = null
    /**
     * Local stream of praise targets; praiseUser pushes into it before sending the matching
     * command, and leaveChatRoom calls onDestroy on it.
     */
    val praiseSubject = EventSubject<LUserBean>()

    fun getCurrRoomId(): String {
        return mRoomId
    }

    /**
     * True before the first join, after leaveChatRoom, and after a join that fails once a previous
     * room was already left.
     */
    fun isLeaveRoom(): Boolean {
        return StringUtils.isEmpty(mRoomId)
    }

    fun joinChatRoom(roomId: String, callBack: (Boolean) -> Unit) {
        // Switching rooms leaves the old one first, which also calls praiseSubject.onDestroy,
        // before the new join is even attempted.
        if (!TextUtils.isEmpty(this.mRoomId)) {
            leaveChatRoom()
        }
        EMClient.getInstance().chatroomManager().joinChatRoom(
            roomId,
            object : EMValueCallBack<EMChatRoom> {
                override fun onSuccess(value: EMChatRoom) {
                    // mRoomId is assigned only here, so sends made while the join is pending still
                    // use the empty id.
                    this@EaseCommunityManager.mRoomId = roomId
                    LogManager.info(
                        TAG,
                        "join chat succ Id = ${this@EaseCommunityManager.mRoomId}"
                    )
                    // callBack runs directly inside the SDK callback; unlike the listeners below,
                    // it is not posted to the main thread.
                    callBack(true)
                }

                // The SDK error code and message are dropped; mRoomId stays as leaveChatRoom left
                // it, empty when a room was left above.
                override fun onError(i: Int, errorMsg: String) {
                    callBack(false)
                }
            })
    }

    fun leaveChatRoom() {
        // Leaving is skipped when no room is set, but praiseSubject.onDestroy below runs on every
        // call.
        if (!TextUtils.isEmpty(mRoomId)) {
            EMClient.getInstance().chatroomManager().leaveChatRoom(mRoomId)
            mRoomId = ""
        }
        praiseSubject.onDestroy()
    }

    fun registerChatRoomChangeListener(
        onChatRoomDestory: () -> Unit,
        onMemberJoined: (participant: String) -> Unit,
        onMemberExited: (participant: String) -> Unit
    ) {
        // The three lambdas are wrapped by ChatRoomChangeListener, which forwards only events
        // whose room id equals mRoomId at the moment the event arrives.
        roomChangeListener = ChatRoomChangeListener(
            onChatRoomDestory,
            onMemberJoined,
            onMemberExited
        )
        EMClient.getInstance().chatroomManager().addChatRoomChangeListener(roomChangeListener)
    }

    fun removeChatRoomChangeListener() {
        // Only the listener currently held in roomChangeListener is detached.
        EMClient.getInstance().chatroomManager().removeChatRoomListener(roomChangeListener)
        roomChangeListener = null
    }

    fun registerMessageListener(
        roomId: String,
        onMessageReceived: (LChatBean) -> Unit,
        cmdReceiveListener: EaseReceiveListener
    ) {
        // Any earlier listener is detached first, so at most one MessageListener from this manager
        // is attached to the chat manager.
        if (null != messageListener) {
            EMClient.getInstance().chatManager().removeMessageListener(messageListener)
        }
        // roomId fixes which conversation this listener accepts; it should match the id passed to
        // joinChatRoom.
        messageListener = MessageListener(
            roomId,
            onMessageReceived,
            cmdReceiveListener
        )
        EMClient.getInstance().chatManager().addMessageListener(messageListener)
    }

    fun removeMessageListener() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener)
        messageListener = null
    }


    fun sendTxtMessage(chatbean: LChatBean) {
        // Without a connection the user sees a toast and nothing is queued or retried.
        if (!ApiManager.network().isConnected()) {

            ToastUtils.makeText("请检查网络后，重新再试～").show()
            return
        }
        val message = EMMessage.createTxtSendMessage(
            chatbean.content,
            mRoomId
        )
        // The send only happens when a current user exists; otherwise the call returns silently,
        // because receivers skip messages without userInfo.
        if (null != ApiManager.account().currentUser()) {
            message.setAttribute(
                "userInfo",
                GsonUtil.toJson(ApiManager.account().currentUser())
            )
            // An empty virtualName is always set in the else branch, so receivers can tell
            // anonymous posts by a non-empty value; the analytics event records the same choice.
            if (chatbean.isVirtualName && !StringUtils.isEmpty(chatbean.virtualName)) {
                message.setAttribute("virtualName", chatbean.virtualName)
                ApiManager.statistics().onEvent("newMessageLive", "isAno", "true")
            } else {
                message.setAttribute("virtualName", "")
                ApiManager.statistics().onEvent("newMessageLive", "isAno", "false")
            }
            // Must be ChatRoom before sending, or the SDK would route the message as a one-to-one
            // chat to a user named mRoomId.
            message.chatType = EMMessage.ChatType.ChatRoom
            EMClient.getInstance().chatManager().sendMessage(message)
        }
    }

    fun sendImgMessage(chatbean: LChatBean) {
        if (!ApiManager.network().isConnected()) {
            ToastUtils.makeText("请检查网络后，重新再试～").show()
            return
        }

        // content is used as the local image path here, while the receiver reads the remote URL of
        // the uploaded image.
        val message = EMMessage.createImageSendMessage(
            chatbean.content,
            true,
            mRoomId
        )
        if (null != ApiManager.account().currentUser()) {
            message.setAttribute(
                "userInfo",
                GsonUtil.toJson(ApiManager.account().currentUser())
            )
            if (chatbean.isVirtualName && !StringUtils.isEmpty(chatbean.virtualName)) {
                message.setAttribute("virtualName", chatbean.virtualName)
                ApiManager.statistics().onEvent("sendPicLive", "isAno", "true")
            } else {
                message.setAttribute("virtualName", "")
                ApiManager.statistics().onEvent("sendPicLive", "isAno", "false")
            }
            message.chatType = EMMessage.ChatType.ChatRoom
            EMClient.getInstance().chatManager().sendMessage(message)
        }
    }

    fun sendCmdMessage(
        codeMsg: String,
        scope: String,
        targetId: String
    ) {
        // Shorthand that sends an empty content attribute.
        sendCmdMessage(codeMsg, scope, targetId, "")
    }

    fun sendCmdMessage(
        codeMsg: String,
        scope: String,
        targetId: String,
        content: String
    ) {
        // Unlike text and image sends, this path has no network or current-user check.
        val message = EMMessage.createSendMessage(EMMessage.Type.CMD)
        message.chatType = EMMessage.ChatType.ChatRoom
        val cmdBody = EMCmdMessageBody(codeMsg)
        message.addBody(cmdBody)
        message.setAttribute("scope", scope)
        message.setAttribute("targetId", targetId)
        // Receivers parse this JSON into LUserBean as the sender of the command.
        message.setAttribute(
            "userInfo",
            GsonUtil.toJson(ApiManager.account().currentUser())
        )
        message.setAttribute("content", content)
        // Setting the room id as recipient together with the ChatRoom type sends the command to
        // everyone in the room; filtering by scope and targetId happens on the receiving side.
        message.to = mRoomId
        EMClient.getInstance().chatManager().sendMessage(message)
        LogManager.info(
            TAG,
            "sendCmdMessage codeMsg = $codeMsg, Id = $mRoomId, targetId = $targetId, scope = $scope"
        )
    }

    //------------------发送房间业务消息------------------

    fun applyMicroWithAudience(anchorId: String) {
        // Scope 0 reaches every member, and the receiver calls onApplyMicro without comparing
        // targetId, so each listener gets the application.
        Log.i(TAG, "applyMicroWithAudience; id = $anchorId")
        sendCmdMessage("10001", "0", anchorId)
    }

    fun cancleApplyMicroWithAudience(anchorId: String) {
        Log.i(TAG, "cancleApplyMicroWithAudience; id = $anchorId")
        sendCmdMessage("10002", "0", anchorId)
    }


    fun agreeMicroWithAnchor(userbean: LUserBean) {
        // Built by hand so that content can carry the applicant's userName; the receiver of code
        // 10003 acts only when targetId equals its own UserSession.userId.
        Log.i(TAG, "agreeMicroWithAnchor; id = ${userbean.uid}")
        val message = EMMessage.createSendMessage(EMMessage.Type.CMD)
        message.chatType = EMMessage.ChatType.ChatRoom
        val cmdBody = EMCmdMessageBody("10003")
        message.addBody(cmdBody)
        message.setAttribute("scope", "0")
        message.setAttribute("targetId", userbean.uid)
        message.setAttribute(
            "userInfo",
            GsonUtil.toJson(ApiManager.account().currentUser())
        )
        message.setAttribute("content", userbean.userName)
        message.to = mRoomId
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    fun joinMicroSuccessWithAudience() {
        Log.i(TAG, "joinMicroSuccessWithAudience")
        sendCmdMessage("10004", "0", "")
    }

    fun rejectMicroWithAnchor(audienceId: String) {
        Log.i(TAG, "rejectMicroWithAnchor,id = $audienceId")
        // Scope 1 limits delivery to the listener whose user id equals audienceId, so the other
        // members drop it.
        sendCmdMessage("10005", "1", audienceId)
    }

    fun breakMicroWithAudience() {
        Log.i(TAG, "breakMicroWithAudience")
        sendCmdMessage("10006", "0", "")
    }

    fun removeMicroWithAnchor(audienceId: String) {
        Log.i(TAG, "removeMicroWithAnchor, id = $audienceId")
        // Scope 0, so every member receives onRemoveUser with the removed id and must compare it
        // with their own.
        sendCmdMessage("10007", "0", audienceId)
    }

    fun inviteMicroWithAnchor(audienceId: String) {
        Log.i(TAG, "inviteMicroWithAnchor,id = $audienceId")
        // The receiver passes targetId as inviterId and content as micIndex to onInviteMicro; this
        // overload sends content empty.
        sendCmdMessage("10008", "1", audienceId)
    }

    fun removeUserWithAnchor(audienceId: String) {
        Log.i(TAG, "removeUserWithAnchor,id = $audienceId")
        sendCmdMessage("10025", "0", audienceId)
    }

    fun agreeMicroWithAudience() {
        Log.i(TAG, "agreeMicroWithAudience")
        sendCmdMessage("10009", "0", "")
    }


    fun rejectMicroWithAudience(anchorId: String) {
        Log.i(TAG, "rejectMicroWithAudience")
        // Sent to the anchor only (scope 1); receivers map this code to onMicroRelease.
        sendCmdMessage("100010", "1", anchorId)
    }

    fun enterRoomWithAudience() {
        Log.i(TAG, "enterRoomWithAudience")
        sendCmdMessage("10011", "0", "")
    }

    fun exitRoomWithAudience() {
        Log.i(TAG, "exitRoomWithAudience")
        sendCmdMessage("10012", "0", "")
    }

    fun dismissRoomWithAnchor() {
        Log.i(TAG, "dismissRoomWithAnchor")
        sendCmdMessage("10013", "0", "")
    }


    fun playMotionWithAnchor(motionId: String) {
        // Built by hand because the motion id travels in its own motionId attribute, not in
        // content.
        val message = EMMessage.createSendMessage(EMMessage.Type.CMD)
        message.chatType = EMMessage.ChatType.ChatRoom
        val cmdBody = EMCmdMessageBody("10014")
        message.addBody(cmdBody)
        message.setAttribute("scope", "0")
        message.setAttribute("targetId", "")
        message.setAttribute("motionId", motionId)
        message.setAttribute(
            "userInfo",
            GsonUtil.toJson(ApiManager.account().currentUser())
        )
        message.to = mRoomId
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    fun openMicroWithUser() {
        Log.i(TAG, "openMicroWithUser")
        sendCmdMessage("10015", "0", "")
    }

    fun closeMicroWithUser() {
        Log.i(TAG, "closeMicroWithUser")
        sendCmdMessage("10016", "0", "")
    }

    fun playMusicWithAnchor(musinInfo: LMusicInfo) {
        Log.i(TAG, "playMusicWithAnchor")
        val message = EMMessage.createSendMessage(EMMessage.Type.CMD)
        message.chatType = EMMessage.ChatType.ChatRoom
        val cmdBody = EMCmdMessageBody("10017")
        message.addBody(cmdBody)
        message.setAttribute("scope", "0")
        message.setAttribute("targetId", "")
        // The track is sent as JSON in content; receivers parse it back into LMusicInfo for
        // onPlayMusic.
        message.setAttribute(
            "content",
            GsonUtil.toJson(musinInfo)
        )
        message.setAttribute(
            "userInfo",
            GsonUtil.toJson(ApiManager.account().currentUser())
        )
        message.to = mRoomId
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    fun stopMusicWithAnchor() {
        Log.i(TAG, "stopMusicWithAnchor")
        sendCmdMessage("10018", "0", "")
    }

    fun notifyPlayMusicWithAnchor(targetId: String, musinInfo: LMusicInfo) {
        Log.i(TAG, "stopMusicWithAnchor")
        val message = EMMessage.createSendMessage(EMMessage.Type.CMD)
        message.chatType = EMMessage.ChatType.ChatRoom
        val cmdBody = EMCmdMessageBody("10019")
        message.addBody(cmdBody)
        // Same payload as playMusicWithAnchor, but scope 1 so only targetId receives it; receivers
        // treat codes 10017 and 10019 the same way.
        message.setAttribute("scope", "1")
        message.setAttribute("targetId", targetId)
        message.setAttribute(
            "content",
            GsonUtil.toJson(musinInfo)
        )
        message.setAttribute(
            "userInfo",
            GsonUtil.toJson(ApiManager.account().currentUser())
        )
        message.to = mRoomId
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    fun praiseUser(toUserId: String, toUserName: String) {
        Log.i(TAG, "stopMusicWithAnchor")
        // The local subject is notified before and independently of the network send, so local
        // subscribers see the praise even if sending fails.
        this.praiseSubject.onNext(LUserBean(toUserId, toUserName))
        val message = EMMessage.createSendMessage(EMMessage.Type.CMD)
        message.chatType = EMMessage.ChatType.ChatRoom
        val cmdBody = EMCmdMessageBody("10020")
        message.addBody(cmdBody)
        message.setAttribute("scope", "0")
        message.setAttribute("targetId", toUserId)
        // Receivers hand this name to onUserNotice as its third argument, with targetId as the
        // second.
        message.setAttribute(
            "content",
            toUserName
        )
        message.setAttribute(
            "userInfo",
            GsonUtil.toJson(ApiManager.account().currentUser())
        )
        message.to = mRoomId
        EMClient.getInstance().chatManager().sendMessage(message)
    }


    fun updateAnnounce(content: String) {
        Log.i(TAG, "updateAnnounce")
        val message = EMMessage.createSendMessage(EMMessage.Type.CMD)
        message.chatType = EMMessage.ChatType.ChatRoom
        val cmdBody = EMCmdMessageBody("10021")
        message.addBody(cmdBody)
        message.setAttribute("scope", "0")
        message.setAttribute("targetId", "")
        message.setAttribute(
            "userInfo",
            GsonUtil.toJson(ApiManager.account().currentUser())
        )
        // The text travels in content; receivers of code 10021 pass it as the second argument of
        // onUserMessage.
        message.setAttribute("content", content)
        message.to = mRoomId
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    // Mutes the member in the current room for two hours.
    fun muteMember(toUid: String) {
        val emList: MutableList<String> = java.util.ArrayList()
        emList.add(toUid)
        // The SDK call is handed to LCoroutine.from { }.execute(); its result and any error are
        // not read here. The duration is 2 × 3600 × 1000 = 7,200,000 ms.
        LCoroutine.from {
            EMClient.getInstance().chatroomManager()
                .muteChatRoomMembers(mRoomId, emList, 2 * 3600 * 1000L)
        }.execute()
    }

    fun launchLottery() {
        Log.i(TAG, "launchLottery")
        sendCmdMessage("10022", "0", "")
    }

    fun joinLottery(anchorId: String) {
        Log.i(TAG, "joinLottery")
        sendCmdMessage("10023", "1", anchorId)
    }

    fun notifyLotteryWinner(winner: LLotteryWinner) {
        Log.i(TAG, "notifyLotteryWinner")
        val content = GsonUtil.toJson(winner)
        // The winner is sent as JSON in content, and receivers parse it back into LLotteryWinner
        // for onLotteryWinner.
        sendCmdMessage("10024", "0", "", content)
    }


    fun notifyKeepTime(keepTime: KeepTimeBean) {
        Log.i(TAG, "notifyKeepTime")
        val content = GsonUtil.toJson(keepTime)
        // Receivers parse this JSON into KeepTimeBean and pass it to onKeepTime together with the
        // sender.
        sendCmdMessage("10026", "0", "", content)
    }

    fun pushAudioStreamSucc(content: String) {
        val message = EMMessage.createSendMessage(EMMessage.Type.CMD)
        message.chatType = EMMessage.ChatType.ChatRoom
        // Receivers dispatch this code to onAnnounce with the raw content string.
        val cmdBody = EMCmdMessageBody("20001")
        message.addBody(cmdBody)
        message.setAttribute("scope", "0")
        message.setAttribute("targetId", "")
        message.setAttribute("content", content)
        message.setAttribute(
            "userInfo",
            GsonUtil.toJson(ApiManager.account().currentUser())
        )
        message.to = mRoomId
        EMClient.getInstance().chatManager().sendMessage(message)
    }

    /**
     * Inner class, so it can use TAG; conversationId is fixed when it is created and is not tied
     * to later changes of mRoomId.
     */
    private inner class MessageListener internal constructor(
        private val conversationId: String,
        private val chatBeanCallback: (LChatBean) -> Unit,
        private val eventCallback: EaseReceiveListener,
    ) : EMMessageListener {
        override fun onMessageReceived(messages: List<EMMessage>) {
            // The SDK delivers messages for every conversation; only those whose conversation id
            // equals the registered room are handled.
            messages.filter { it.conversationId() == conversationId }.forEach { message ->
                val userInfo = message.getStringAttribute("userInfo", "")
                val virtualName = message.getStringAttribute("virtualName", "")
                // Messages without userInfo are skipped, which matches the senders, who attach it
                // only when a current user exists.
                if (TextUtils.isEmpty(userInfo)) return@forEach
                // Parsed on the SDK callback thread with no try/catch, unlike the command path.
                val user = Json.fromJson(userInfo, LUserBean::class.java)
                if (message.body is EMTextMessageBody) {
                    val content = (message.body as EMTextMessageBody).message
                    // Each message gets its own main-thread coroutine, so the callback runs on the
                    // UI thread in the order the launches are queued.
                    GlobalScope.launch(Dispatchers.Main) {
                        val bean = LChatBean(user, content)
                        bean.isVirtualName = !StringUtils.isEmpty(virtualName)
                        bean.virtualName = virtualName
                        chatBeanCallback(bean)
                    }
                } else if (message.body is EMImageMessageBody) {
                    GlobalScope.launch(Dispatchers.Main) {
                        val content = (message.body as EMImageMessageBody).remoteUrl
                        // Image beans use the three-argument constructor with 6 and carry the
                        // remote URL instead of text; other body types produce no callback.
                        val bean = LChatBean(user, content, 6)
                        bean.isVirtualName = !StringUtils.isEmpty(virtualName)
                        bean.virtualName = virtualName
                        chatBeanCallback(bean)
                    }
                }
            }
        }

        override fun onCmdMessageReceived(messages: List<EMMessage>) {
            // The whole batch is filtered and dispatched in one main-thread coroutine.
            GlobalScope.launch(Dispatchers.Main) {
                messages.filter { it.conversationId() == conversationId }.forEach { message ->
                    // 获取消息
                    val body: EMCmdMessageBody = message.body as EMCmdMessageBody
                    val code = body.action()
                    val targetUid = message.getStringAttribute("targetId", "")
                    val scope = message.getStringAttribute("scope", "")
                    val userInfo = message.getStringAttribute("userInfo", "")
                    Log.i(TAG, "code = $code; targetUid = $targetUid")
                    try {
                        val user = Json.fromJson(
                            userInfo,
                            LUserBean::class.java
                        )
                        // Scope 0 passes for everyone; scope 1 passes only when targetId equals
                        // UserSession.userId; any other scope is dropped. Example: scope "1",
                        // targetId "42", own id "7" gives true && (false || true), so the message
                        // is skipped.
                        if ((scope != "0") && (scope != "1" || targetUid != UserSession.userId)) return@forEach
                        code?.let {
                            when (it) {
                                "10011" -> eventCallback.onEnterRoom(user)
                                "10012" -> eventCallback.onExitRoom(user)
                                "10008" -> {
                                    // For this code targetId is read as the inviter's id, and the
                                    // content attribute as the microphone index.
                                    val inviterId = targetUid
                                    val micIndex =
                                        message.getStringAttribute("content", "")
                                    eventCallback.onInviteMicro(inviterId, micIndex)
                                }

                                "10001" -> eventCallback.onApplyMicro(user)
                                "10013" -> eventCallback.onDismissRoom()
                                "10016" -> eventCallback.onCloseMicro(user)
                                "10007" -> eventCallback.onRemoveUser(targetUid)
                                // the host's yes goes to the whole room; only the applicant takes the seat
                                "10003" -> if (targetUid == UserSession.userId) eventCallback.onAgreeMicro(user)
                                "10005" -> eventCallback.onRejectMicro(user)
                                "10006" -> eventCallback.onBreakMicro(user)
                                "10015" -> eventCallback.onOpenMicro()
                                "10014" -> {
                                    // A missing uid becomes the empty string, so onPlayMotion
                                    // always receives a non-null id.
                                    val uid = user.uid ?: ""
                                    val motionId =
                                        message.getStringAttribute("motionId", "")
                                    eventCallback.onPlayMotion(uid, motionId)
                                }

                                "10023" -> eventCallback.onLotteryJoin(user)
                                "10004" -> eventCallback.onJoinMicroSuccess(user)
                                "10017", "10019" ->
                                    eventCallback.onPlayMusic(
                                        Json.fromJson(
                                            message.getStringAttribute("content", ""),
                                            LMusicInfo::class.java
                                        )
                                    )

                                "10020" -> {
                                    // content holds the praised user's name as sent by praiseUser.
                                    val path = message.getStringAttribute("content", "")
                                    eventCallback.onUserNotice(user, targetUid, path)
                                }

                                "10021" -> {
                                    val toUid =
                                        message.getStringAttribute("content", "")
                                    eventCallback.onUserMessage(user, toUid)
                                }

                                "10022" -> eventCallback.onLotteryStart()
                                "10024" -> {
                                    eventCallback.onLotteryWinner(
                                        Json.fromJson(
                                            message.getStringAttribute("content", ""),
                                            LLotteryWinner::class.java
                                        )
                                    )
                                }

                                "10025" -> eventCallback.onRoomUpdated(targetUid)
                                "10026" -> eventCallback.onKeepTime(
                                    user, Json.fromJson(
                                        message.getStringAttribute("content", ""),
                                        KeepTimeBean::class.java
                                    )
                                )

                                "100010" -> eventCallback.onMicroRelease(user)
                                "20001" -> eventCallback.onAnnounce(
                                    message.getStringAttribute("content", "")
                                )

                                else -> {}
                            }
                        }
                    } catch (e: Exception) {
                        // Errors from JSON parsing or from a callback are logged per message; the
                        // forEach then continues with the next message.
                        LogManager.error(
                            TAG,
                            e.toString()
                        )
                    }
                }
            }
        }

        /**
         * Read, delivery, recall and change events are not used.
         */
        override fun onMessageRead(messages: List<EMMessage>) {}
        override fun onMessageDelivered(message: List<EMMessage>) {}
        override fun onMessageRecalled(messages: List<EMMessage>) {}
        override fun onMessageChanged(message: EMMessage, change: Any) {}
    }

    /**
     * Created by registerChatRoomChangeListener; it reads the outer mRoomId on each event, so it
     * starts forwarding once a join succeeds.
     */
    private inner class ChatRoomChangeListener(
        private val chatRoomDestroyed: () -> Unit,
        private val memberJoined: (participant: String) -> Unit,
        private val memberExited: (participant: String) -> Unit
    ) : EMChatRoomChangeListener {
        // The SDK reports every room's events; only the current room's reach the callbacks, on
        // the main thread.
        override fun onChatRoomDestroyed(roomId: String, roomName: String) {
            if (roomId == mRoomId) GlobalScope.launch(Dispatchers.Main) { chatRoomDestroyed() }
        }

        override fun onMemberJoined(roomId: String, participant: String) {
            if (roomId == mRoomId) GlobalScope.launch(Dispatchers.Main) { memberJoined(participant) }
        }

        override fun onMemberExited(roomId: String, roomName: String, participant: String) {
            if (roomId == mRoomId) GlobalScope.launch(Dispatchers.Main) { memberExited(participant) }
        }
    }

    companion object {
        /**
         * Every caller shares this instance and therefore the same room id and listeners.
         */
        fun getInstance(): EaseCommunityManager {
            return Holder.instance
        }

        /**
         * Returns the singleton itself; the subject is reached through its praiseSubject property.
         */
        fun getPraiseSubject(): EaseCommunityManager = getInstance()
    }
}
