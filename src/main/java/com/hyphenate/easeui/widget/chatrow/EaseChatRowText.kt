/*
 * Shows a text message beside a portrait. The layout is chosen once by direction, each bind sets
 * the portrait and the text, and a sent message's status toggles the progress bar and the failure
 * mark. showPortrait is shared with the picture row and decides whose portrait a message gets.
 */
package com.hyphenate.easeui.widget.chatrow

import android.content.Context
import android.view.View
import android.widget.BaseAdapter
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easeui.R
import com.hyphenate.easeui.model.EaseContacterCache
import com.hyphenate.easeui.ui.EaseChatFragment
import com.message.presentation.util.FrescoImageBuilder

/**
 * A text message, with the sender's portrait beside it.
 */
open class EaseChatRowText(context: Context, message: EMMessage, position: Int, adapter: BaseAdapter) :
    EaseChatRow(context, message, position, adapter) {

    private var userHead: SimpleDraweeView? = null
    private var content: TextView? = null

    override fun onInflateView() {
        inflater.inflate(
            if (message.direct() == EMMessage.Direct.RECEIVE) R.layout.ease_row_received_message
            else R.layout.ease_row_sent_message, this
        )
    }

    override fun onFindViewById() {
        userHead = findViewById(R.id.iv_userhead)
        content = findViewById(R.id.tv_chatcontent)
    }

    override fun onSetUpView() {
        // showPortrait picks whose portrait it is from direction and chat type.
        showPortrait(userHead, message)
        // Bodies this list has no row for are named, not shown.
        content?.text = (message.body as? EMTextMessageBody)?.message ?: "[暂不支持的消息]"
    }

    override fun onViewUpdate(msg: EMMessage) {
        // The sent layout holds these views; in a received layout they are null and these lines do
        // nothing.
        progressBar?.visibility = if (msg.status() == EMMessage.Status.INPROGRESS) View.VISIBLE else View.GONE
        statusView?.visibility = if (msg.status() == EMMessage.Status.FAIL) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Own messages show the signed-in user, a one-to-one chat's the partner, a group's the
         * sender as the user cache knows them.
         */
        fun showPortrait(view: SimpleDraweeView?, message: EMMessage) {
            // A row without a portrait view is left as it is.
            view ?: return
            when {
                // Own messages show the signed-in user's portrait. A received one-to-one message
                // shows the partner's, from the fields the chat fragment last set.
                message.direct() == EMMessage.Direct.SEND ->
                    FrescoImageBuilder.create().setView(view).setUri(EaseChatFragment.userBean?.portrait).bind()
                message.chatType == EMMessage.ChatType.Chat ->
                    FrescoImageBuilder.create().setView(view).setUri(EaseChatFragment.toUserBean?.portrait).bind()
                else -> EaseContacterCache.instance.loadUserInfo(message.from) {
                    FrescoImageBuilder.create().setView(view).setUri(it.portrait).bind()
                }
            }
        }
    }
}
