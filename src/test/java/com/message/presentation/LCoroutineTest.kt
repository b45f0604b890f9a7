/*
 * Runs LCoroutine through run, which wraps a suspend source that produces a BaseResponse and
 * records what reaches the success and error callbacks. Code 0 counts as success. Code 20001
 * becomes an error while a toast shows the response's other text. Code 10402 shows a dialog and
 * calls neither callback. A timeout gives error code -1.
 */
package com.message.presentation

import android.app.Activity
import com.message.presentation.components.LCoroutine
import com.message.presentation.model.response.BaseResponse
import kotlinx.coroutines.delay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** How LCoroutine hands a request's result to its callbacks. */
class LCoroutineTest : BaseLayerTest() {
    private var success: BaseResponse<String>? = null
    private var error: Pair<Int, String>? = null

    private fun run(timeout: Long = 30000, source: suspend () -> BaseResponse<String>) {
        LCoroutine.from { source() }.succ { success = it }.error { code, msg -> error = code to msg }.execute(timeout)
    }

    @Test
    fun successReachesTheSuccessCallback() {
        run { BaseResponse(0, "ok", null, "payload") }
        waitFor { success != null }
        assertEquals("payload", success!!.resultContent)
        assertNull(error)
    }

    @Test
    fun errorCodeShowsTheServerMessageAndReachesTheErrorCallback() {
        run { BaseResponse(20001, "no such room", "The room is closed", null) }
        waitFor { error != null }
        // The error callback gets the response's second field, while the toast shows its third.
        assertEquals(20001 to "no such room", error)
        assertEquals("The room is closed", ShadowToast.getTextOfLatestToast())
        assertNull(success)
    }

    @Test
    fun kickedOutCodeShowsTheKickedOutDialog() {
        // An activity is set up first, so the dialog has one to appear over.
        Robolectric.buildActivity(Activity::class.java).setup()
        run { BaseResponse(10402, "kicked out", null, null) }
        waitFor { ShadowDialog.getLatestDialog() != null }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertNull(success)
        assertNull(error)
    }

    @Test
    fun timeoutGivesMinusOne() {
        run(timeout = 100) {
            // The 10-second delay outlasts the 100 ms timeout, so only the timeout path can
            // finish.
            delay(10_000)
            BaseResponse(0, "late", null, null)
        }
        waitFor { error != null }
        assertEquals(-1, error!!.first)
    }
}
