/*
 * Shows a picture message. On the first bind it inflates the received or sent layout, chosen by
 * the message's direction. Each bind sets the portrait through EaseChatRowText.showPortrait and
 * loads the picture at 300 by 300, preferring the remote url and falling back to the local file.
 * For a sent message, each status change shows the progress bar or the failure mark, and a
 * successful send loads the picture again.
 */
package com.hyphenate.easeui.widget.chatrow

import android.content.Context
import android.view.View
import android.widget.BaseAdapter
import com.facebook.drawee.view.SimpleDraweeView
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.R
import com.message.presentation.util.FrescoImageBuilder

/**
 * A picture message: the uploaded picture, or the local file while it uploads.
 */
class EaseChatRowImage(context: Context, message: EMMessage, position: Int, adapter: BaseAdapter) :
    EaseChatRow(context, message, position, adapter) {

    private var userHead: SimpleDraweeView? = null
    private var image: SimpleDraweeView? = null

    override fun onInflateView() {
        inflater.inflate(
            if (message.direct() == EMMessage.Direct.RECEIVE) R.layout.ease_row_received_picture
            else R.layout.ease_row_sent_picture, this
        )
    }

    override fun onFindViewById() {
        userHead = findViewById(R.id.iv_userhead)
        image = findViewById(R.id.image)
    }

    override fun onSetUpView() {
        EaseChatRowText.showPortrait(userHead, message)
        showImage()
    }

    private fun showImage() {
        // The adapter sends only messages with image bodies to this row, so the cast holds.
        val body = message.body as EMImageMessageBody
        FrescoImageBuilder.create().setView(image)
            .setResizeOptions(300, 300)
            .setUri(body.remoteUrl ?: "file://" + body.localUrl)
            .bind()
    }

    override fun onViewUpdate(msg: EMMessage) {
        progressBar?.visibility = if (msg.status() == EMMessage.Status.INPROGRESS) View.VISIBLE else View.GONE
        statusView?.visibility = if (msg.status() == EMMessage.Status.FAIL) View.VISIBLE else View.GONE
        // After success the picture is loaded again, so the uploaded copy is shown.
        if (msg.status() == EMMessage.Status.SUCCESS) showImage()
    }
}
