package com.hyphenate.easeui.widget.emojicon

import android.content.Context

/**
 * The text emoji page: a tap gives the emoticon's text.
 */
class EaseEmojiTxtView(context: Context, showDelete: Boolean, onTextClick: (String) -> Unit) :
    EaseEmojiGrid(context, 3, EMOTICONS, showDelete, onTextClick) {

    companion object {
        val EMOTICONS = listOf(
            "(^_^)", "(T_T)", "(>_<)", "(^o^)/", "(=^_^=)", "(*^_^*)",
            "(-_-)zzz", "(o_O)", "(╯°□°)╯", "ヾ(≧▽≦*)o", "(づ｡◕‿◕｡)づ", "(๑•̀ㅂ•́)و✧"
        )
    }
}
