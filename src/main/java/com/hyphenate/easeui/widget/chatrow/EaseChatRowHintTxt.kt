/*
 * Shows a message's text body as a single centred hint line using one layout for both directions,
 * with no send-status display, since onViewUpdate does nothing.
 */
package com.hyphenate.easeui.widget.chatrow

import android.content.Context
import android.widget.BaseAdapter
import android.widget.TextView

import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.easeui.R

/**
 * desc   : 聊天提示条
 */
class EaseChatRowHintTxt
    (context: Context, message: EMMessage, position: Int, adapter: BaseAdapter) : EaseChatRow(context, message, position, adapter) {

    private var tv_content: TextView? = null

    /**
     * 重写创建View
     */
    override fun onInflateView() {
        inflater.inflate(R.layout.ease_row_hint, this)
    }

    /**
     * 重写找View
     */
    override fun onFindViewById() {
        tv_content = findViewById<TextView>(R.id.tv_hint_txt)
    }

    /**
     * 重写设置View数据并绑定控件事件
     */
    override fun onSetUpView() {
        // The cast assumes a text body; any other body type throws ClassCastException here, which
        // this method does not catch.
        val txtBody: EMTextMessageBody = message.getBody() as EMTextMessageBody
        tv_content?.text = txtBody.message
    }

    /**
     * 重写更新View刷新
     */
    override fun onViewUpdate(msg: EMMessage?) {

    }

}
