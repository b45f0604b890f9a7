package com.telvifen.features.chat

import android.text.TextUtils
import android.util.Log
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMCmdMessageBody
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.telvifen.features.chatroom.bean.KeepTimeBean
import com.message.presentation.components.LogManager
import com.message.presentation.components.UserSession
import com.message.presentation.model.response.LChatBean
import com.message.presentation.model.response.LLotteryWinner
import com.message.presentation.model.response.LMusicInfo
import com.message.presentation.model.response.LUserBean
import com.message.presentation.util.Json
import com.message.presentation.util.StringUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class EaseCommunityManager {
    private inner class MessageListener internal constructor(
        private val conversationId: String,
        private val chatBeanCallback: (LChatBean) -> Unit,
        private val eventCallback: ChatEventCallback,
    ) : EMMessageListener {
        override fun onMessageReceived(messages: List<EMMessage>) {
            messages.filter { it.conversationId() == conversationId }.forEach { message ->
                val userInfo = message.getStringAttribute("userInfo", "")
                val virtualName = message.getStringAttribute("virtualName", "")
                if (TextUtils.isEmpty(userInfo)) return@forEach
                val user = Json.fromJson(userInfo, LUserBean::class.java)
                if (message.body is EMTextMessageBody) {
                    val content = (message.body as EMTextMessageBody).message
                    GlobalScope.launch(Dispatchers.Main) {
                        val bean = LChatBean(user, content)
                        bean.isVirtualName = !StringUtils.isEmpty(virtualName)
                        bean.virtualName = virtualName
                        chatBeanCallback(bean)
                    }
                } else if (message.body is EMImageMessageBody) {
                    GlobalScope.launch(Dispatchers.Main) {
                        val content = (message.body as EMImageMessageBody).remoteUrl
                        val bean = LChatBean(user, content, 6)
                        bean.isVirtualName = !StringUtils.isEmpty(virtualName)
                        bean.virtualName = virtualName
                        chatBeanCallback(bean)
                    }
                }
            }
        }

        override fun onCmdMessageReceived(messages: List<EMMessage>) {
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
                        if ((scope != "0") && (scope != "1" || targetUid != UserSession.userId)) return@forEach
                        code?.let {
                            when (it) {
                                "10001" -> eventCallback.onEnterRoom(user)
                                "10002" -> eventCallback.onExitRoom(user)
                                "10003" -> {
                                    val inviterId = targetUid
                                    val micIndex =
                                        message.getStringAttribute("content", "")
                                    eventCallback.onInviteMicro(inviterId, micIndex)
                                }

                                "10004" -> eventCallback.onApplyMicro(user)
                                "10005" -> eventCallback.onDismissRoom()
                                "10006" -> eventCallback.onCloseMicro(user)
                                "10007" -> eventCallback.onRemoveUser(targetUid)
                                "10008" -> eventCallback.onMuteAll()
                                "10009" -> eventCallback.onAgreeMicro(user)
                                "10011" -> eventCallback.onRejectMicro(user)
                                "10012" -> eventCallback.onBreakMicro(user)
                                "10013" -> eventCallback.onOpenMicro()
                                "10014" -> {
                                    val uid = user.uid ?: ""
                                    val motionId =
                                        message.getStringAttribute("motionId", "")
                                    eventCallback.onPlayMotion(uid, motionId)
                                }

                                "10015" -> eventCallback.onLotteryJoin(user)
                                "10016" -> eventCallback.onJoinMicroSuccess(user)
                                "10017", "10019" ->
                                    eventCallback.onPlayMusic(
                                        Json.fromJson(
                                            message.getStringAttribute("content", ""),
                                            LMusicInfo::class.java
                                        )
                                    )

                                "10018" -> eventCallback.onCloseRoom()
                                "10020" -> {
                                    val path = message.getStringAttribute("content", "")
                                    eventCallback.onUserNotice(user, targetUid, path)
                                }

                                "10021" -> {
                                    val toUid =
                                        message.getStringAttribute("content", "")
                                    eventCallback.onUserMessage(user, toUid)
                                }

                                "10022" -> eventCallback.onLotteryStart()
                                "10023" -> eventCallback.onLotteryStop()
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
                            }
                        }
                    } catch (e: Exception) {
                        LogManager.error(
                            TAG,
                            e.toString()
                        )
                    }
                }
            }
        }

        override fun onMessageRead(messages: List<EMMessage>) {}
        override fun onMessageDelivered(message: List<EMMessage>) {}
        override fun onMessageRecalled(messages: List<EMMessage>) {}
        override fun onMessageChanged(message: EMMessage, change: Any) {}
    }

}
