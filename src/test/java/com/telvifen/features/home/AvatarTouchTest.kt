package com.telvifen.features.home

import android.view.View
import android.widget.TextView
import com.telvifen.AppTest
import com.telvifen.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import server.Catalog

class AvatarTouchTest : AppTest() {

    @Test
    fun aTouchOnTheAvatarShowsATouchLine() {
        logInToHome("13820000403")
        val bubble = host.current.findViewById<TextView>(R.id.show_text)
        val greeting = Catalog.touchValues.first { it.newLaunch }.text
        // the greeting comes once the avatar's model is made, then goes
        assertTrue(waitFor { bubble.text.toString() == greeting && bubble.visibility != View.VISIBLE })

        repeat(2) { host.tap("guide_view") } // the home's guide, over the avatar until it is read
        host.tap("texture")
        assertTrue(waitFor { bubble.visibility == View.VISIBLE })
        assertEquals(1f, bubble.alpha) // shown whole, though the greeting's fade-out left the bubble clear
        assertTrue(Catalog.touchValues.any { !it.newLaunch && it.text == bubble.text.toString() })
    }
}
