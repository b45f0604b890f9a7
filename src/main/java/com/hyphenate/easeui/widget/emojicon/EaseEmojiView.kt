package com.hyphenate.easeui.widget.emojicon

import android.content.Context

/**
 * The default emoji page: a tap gives the emoji's characters, to be put into the text as they are.
 */
class EaseEmojiView(context: Context, showDelete: Boolean, onEmojiClick: (String) -> Unit) :
    EaseEmojiGrid(context, 7, EMOJIS, showDelete, onEmojiClick) {

    companion object {
        val EMOJIS = listOf(
            "😀", "😁", "😂", "😊", "😍", "😘", "😜",
            "😎", "😭", "😡", "😱", "😴", "🤔", "🙄",
            "👍", "👏", "🙏", "💪", "❤️", "🌹", "🎉"
        )
    }
}
