/*
 * Checks that a value published on a background thread reaches the EventSubject observer on the
 * main looper's thread; waitFor idles that looper until the observer has run.
 */
package com.message.presentation

import android.os.Looper
import com.message.presentation.components.EventSubject
import org.junit.Assert.assertEquals
import org.junit.Test

/** EventSubject hands every value to its observers on the main thread. */
class EventSubjectTest : BaseLayerTest() {

    @Test
    fun deliversOnTheMainThread() {
        val subject = EventSubject<String>()
        var got: Pair<String, Thread>? = null
        subject.observe { got = it to Thread.currentThread() }

        Thread { subject.onNext("hello") }.apply { start(); join() }
        waitFor { got != null }

        assertEquals("hello", got!!.first)
        assertEquals(Looper.getMainLooper().thread, got!!.second)
    }
}
