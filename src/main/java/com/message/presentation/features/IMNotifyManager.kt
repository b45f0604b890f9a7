package com.message.presentation.features

import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.message.presentation.components.EventSubject

/**
 * Counts the IM messages received since they were last read and sends the count to the badge
 * observers whenever it changes.
 */
class IMNotifyManager private constructor() {

    val unreadEvent = EventSubject<Int>()
    val notReadSubject: EventSubject<Int>
        get() = unreadEvent

    private var listener: EMMessageListener? = null
    private var unreadCount = 0

    /**
     * Recounts on every incoming message; registered once.
     */
    fun initEMMessageListener() {
        if (listener != null) return
        val messageListener = object : EMMessageListener {
            override fun onMessageReceived(messages: List<EMMessage>) {
                unreadCount += messages.size
                refreshNotifyCount()
            }
            override fun onCmdMessageReceived(messages: List<EMMessage>) {}
            override fun onMessageRead(messages: List<EMMessage>) {}
            override fun onMessageDelivered(message: List<EMMessage>) {}
            override fun onMessageRecalled(messages: List<EMMessage>) {}
            override fun onMessageChanged(message: EMMessage, change: Any) {}
        }
        listener = messageListener
        EMClient.getInstance().chatManager().addMessageListener(messageListener)
    }

    fun refreshNotifyCount() {
        unreadEvent.onNext(unreadCount)
    }

    fun onLoginSuccess() {
        initEMMessageListener()
        refreshNotifyCount()
    }

    fun onReadSysNoticeCount() = resetNotifyCount()

    fun onReadSysMessageCount() = resetNotifyCount()

    fun resetNotifyCount() {
        unreadCount = 0
        refreshNotifyCount()
    }

    fun reset() = resetNotifyCount()

    companion object {
        private val instance = IMNotifyManager()

        @JvmStatic
        fun getInstance(): IMNotifyManager = instance
    }
}
