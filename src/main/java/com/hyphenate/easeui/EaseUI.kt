package com.hyphenate.easeui

import android.content.Context
import com.hyphenate.chat.EMOptions

/**
 * The IM UI kit's entry: init runs once per process and tells the app whether to start the IM
 * client now.
 */
class EaseUI private constructor() {
    private var sdkInited = false

    /**
     * True on the first call, when the app goes on to init the IM client with options; false on
     * any later call, when it is already running.
     */
    @Synchronized
    fun init(context: Context, options: EMOptions?): Boolean {
        if (sdkInited) return false
        sdkInited = true
        return true
    }

    companion object {
        private val instance = EaseUI()

        @JvmStatic
        fun getInstance(): EaseUI = instance
    }
}
