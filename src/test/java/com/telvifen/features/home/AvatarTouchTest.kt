package com.telvifen.features.home

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.mivino.hulua.Message.HuluaMessage
import com.mivino.hulua.Message.MessageListener
import com.telvifen.AppTest
import com.telvifen.R
import com.telvifen.hulua.HuluaManager
import org.junit.Assert.assertTrue
import org.junit.Test
import server.Catalog

class AvatarTouchTest : AppTest() {

    @Test
    fun aTouchOnTheAvatarShowsATouchLine() {
        logInToHome("13820000403")
        val messages = mutableListOf<Int>()
        HuluaManager.getInstance().addMessageListener(object : MessageListener {
            override fun onMessage(message: HuluaMessage?) { messages += message!!.messageId }
            override fun onMessagesBegin() {}
            override fun onMessagesEnd() {}
        })
        val texture = host.current.findViewById<View>(R.id.texture)
        val bubble = host.current.findViewById<TextView>(R.id.show_text)
        assertTrue(waitFor { bubble.visibility != View.VISIBLE }) // the first greeting goes first

        val now = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            texture.dispatchTouchEvent(MotionEvent.obtain(now, now, action, texture.width / 2f, texture.height / 2f, 0))
        }
        assertTrue(waitFor { bubble.visibility == View.VISIBLE })
        assertTrue(messages.contains(11001))
        assertTrue(Catalog.touchValues.any { it.text == bubble.text.toString() })
    }
}
