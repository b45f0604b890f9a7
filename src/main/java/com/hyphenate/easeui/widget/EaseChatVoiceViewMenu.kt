package com.hyphenate.easeui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.hyphenate.easeui.R

/**
 * The voice panel under the input bar: its press-to-talk button (press_to_talk) is handed to the
 * input bar's listener while pressed.
 */
class EaseChatVoiceViewMenu @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    init {
        LayoutInflater.from(context).inflate(R.layout.ease_widget_voice_menu, this)
    }
}
