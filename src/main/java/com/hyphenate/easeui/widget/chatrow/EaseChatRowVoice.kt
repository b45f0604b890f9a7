package com.hyphenate.easeui.widget.chatrow

import android.content.Context
import android.widget.BaseAdapter
import android.widget.TextView
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMVoiceMessageBody
import com.hyphenate.easeui.R
import com.message.presentation.features.audio.AudioPlayer

/**
 * A voice message: its length in the text row's bubble; a tap plays it.
 */
class EaseChatRowVoice(context: Context, message: EMMessage, position: Int, adapter: BaseAdapter) :
    EaseChatRowText(context, message, position, adapter) {

    override fun onSetUpView() {
        super.onSetUpView()
        val body = message.body as EMVoiceMessageBody
        findViewById<TextView>(R.id.tv_chatcontent).apply {
            text = "${body.length}''"
            setOnClickListener { player.play(body.localUrl, false) }
        }
    }

    companion object {
        /** One player for the chat's voice messages: a tap on another stops the one playing. */
        private val player by lazy { AudioPlayer() }
    }
}
