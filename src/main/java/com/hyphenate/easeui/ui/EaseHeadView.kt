package com.hyphenate.easeui.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.hyphenate.easeui.R

/**
 * The head of the message centre: its entries to the system notices (rlt_sys_notify) and to the
 * other notices (rlt_notify); the screen that shows it opens them.
 */
class EaseHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.ease_head_view, this)
    }

    companion object {
        /** The notice list types the backend keeps: system notices, and the user's other notices. */
        const val SYS_NOTIFY_TYPE = 1
        const val EMAIL_NOTIFY_TYPE = 2
    }
}
