package com.hyphenate.easeui.model

import com.hyphenate.chat.EMMessage
import java.lang.ref.WeakReference

/**
 * Group messages that ask for read acknowledgements ("ding" messages): which members have read
 * each one, and the row that shows the count.
 */
class EaseDingMessageHelper private constructor() {

    interface IAckUserUpdateListener {
        fun onUpdate(userIds: List<String?>)
    }

    private val ackUsers = HashMap<String, MutableList<String?>>()
    /** Held weakly: a row that is gone needs no updates. */
    private val listeners = HashMap<String, WeakReference<IAckUserUpdateListener>>()

    /**
     * A group message sent with the attribute KEY_DING_MESSAGE set to "true".
     */
    fun isDingMessage(message: EMMessage): Boolean =
        message.chatType == EMMessage.ChatType.GroupChat &&
                message.getStringAttribute(KEY_DING_MESSAGE, "") == "true"

    /** The members who have read message so far, null before anyone has. */
    @Synchronized
    fun getAckUsers(message: EMMessage): List<String?>? = ackUsers[message.msgId]?.toList()

    @Synchronized
    fun setUserUpdateListener(message: EMMessage, listener: IAckUserUpdateListener) {
        listeners[message.msgId] = WeakReference(listener)
    }

    companion object {
        const val KEY_DING_MESSAGE = "EMDingMessage"

        private val helper = EaseDingMessageHelper()

        @JvmStatic
        fun get(): EaseDingMessageHelper = helper
    }
}
