package com.telvifen.views

import android.content.Context
import android.util.AttributeSet

/**
 * The keep-time ring shown on a chat room seat; stop() takes it off the seat.
 */
class KeepTimeView : KeepTimeBgView {

    constructor(context: Context) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    fun stop() {
        setCurProgress(0f)
        visibility = GONE
    }
}
