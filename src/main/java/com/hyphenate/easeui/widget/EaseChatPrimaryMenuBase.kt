package com.hyphenate.easeui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout

/**
 * The chat screen's input bar: it takes text and emoji and reports what the user does to its
 * listener.
 */
abstract class EaseChatPrimaryMenuBase : RelativeLayout {
    protected var listener: EaseChatPrimaryMenuListener? = null

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    constructor(context: Context) : super(context)

    fun setChatPrimaryMenuListener(listener: EaseChatPrimaryMenuListener?) {
        this.listener = listener
    }

    abstract fun getEditText(): EditText?

    /** An emoji picked in the emoji panel goes into the input. */
    abstract fun onEmojiconInputEvent(emojiContent: CharSequence)

    /** The emoji panel's delete key removes what is before the cursor. */
    abstract fun onEmojiconDeleteEvent()

    /** The panel under the bar closes. */
    abstract fun onExtendMenuContainerHide()

    abstract fun onTextInsert(text: CharSequence)

    interface EaseChatPrimaryMenuListener {
        fun onTyping(s: CharSequence, start: Int, before: Int, count: Int)

        /** v is the voice menu; true when the touch is taken. */
        fun onPressToSpeakBtnTouch(v: View, event: MotionEvent): Boolean

        fun onCamerBtnClicked()

        fun onPhotoBtnClicked()

        fun onSendBtnClicked(content: String)

        /** show: the emoji panel opens, else it closes. */
        fun onToggleEmojiconClicked(show: Boolean)
    }
}
