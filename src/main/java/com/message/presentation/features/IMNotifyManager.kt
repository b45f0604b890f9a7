package com.message.presentation.features

import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.message.presentation.components.EventSubject

/**
 * Keeps the count of unread IM messages and sends it to the badge observers whenever it may have
 * changed.
 */
class IMNotifyManager private constructor() {

    val unreadEvent = EventSubject<Int>()
    val notReadSubject: EventSubject<Int>
        get() = unreadEvent

    private var listener: EMMessageListener? = null

    /**
     * Recounts on every incoming message; registered once.
     */
    fun initEMMessageListener() {
        if (listener != null) return
        val messageListener = object : EMMessageListener {
            override fun onMessageReceived(messages: List<EMMessage>) = refreshNotifyCount()
            override fun onCmdMessageReceived(messages: List<EMMessage>) {}
            override fun onMessageRead(messages: List<EMMessage>) {}
            override fun onMessageDelivered(message: List<EMMessage>) {}
            override fun onMessageRecalled(messages: List<EMMessage>) = refreshNotifyCount()
            override fun onMessageChanged(message: EMMessage, change: Any) {}
        }
        listener = messageListener
        EMClient.getInstance().chatManager().addMessageListener(messageListener)
    }

    fun refreshNotifyCount() {
        unreadEvent.onNext(EMClient.getInstance().chatManager().unreadMessageCount)
    }

    fun onLoginSuccess() {
        initEMMessageListener()
        refreshNotifyCount()
    }

    fun onReadSysNoticeCount() = refreshNotifyCount()

    fun onReadSysMessageCount() = refreshNotifyCount()

    fun resetNotifyCount() {
        unreadEvent.onNext(0)
    }

    fun reset() = resetNotifyCount()

    companion object {
        private val instance = IMNotifyManager()

        @JvmStatic
        fun getInstance(): IMNotifyManager = instance
    }
}
