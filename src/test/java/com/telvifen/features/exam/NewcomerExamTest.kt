/*
 * Checks the newcomer-exam dialog. Its confirm button opens the exam web page through the router's
 * EasyChatProxy, and on return the dialog runs one of its two callbacks. attend shows the dialog
 * and taps into the page, and outcome records, in order, which callback ran. Returning without
 * submitting runs cancel. Returning after the exam was submitted for the signed-in phone runs
 * confirm.
 */
package com.telvifen.features.exam

import com.message.presentation.model.routermodule.Router
import com.message.presentation.model.routermodule.proxy.EasyChatProxy
import com.message.presentation.util.DialogUtil
import com.telvifen.AppTest
import com.telvifen.features.cordova.XNormalWebActivity
import com.telvifen.general.MainActivity
import com.telvifen.model.routermodule.proxy.EasyChatProxyImpl
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.HttpURLConnection
import java.net.URL

class NewcomerExamTest : AppTest() {
    @Test
    fun theExamDialogOpensThePageThroughARouterAndThePassedExamRunsItsConfirmAction() {
        logInToHome("13880000801")
        assertTrue(Router.navigation<EasyChatProxy>(EasyChatProxy::class.java) is EasyChatProxyImpl)
        val outcome = ArrayList<String>()
        fun attend() {
            DialogUtil.showAttendTestDialog(host.current, "test", "你尚未通过元音新人考试", { outcome.add("cancel") }, { outcome.add("confirm") })
            host.tap("参加考试")
            assertTrue(host.current is XNormalWebActivity)
        }

        attend()
        // The served exam page posts to /h5/questions/submit, the endpoint the test calls directly
        // below.
        assertTrue(URL("http://127.0.0.1:$port/h5/questions.html").readText().contains("/h5/questions/submit"))
        host.back() // opening the page grants nothing
        assertTrue(waitFor { outcome == listOf("cancel") } && host.current is MainActivity)

        attend()
        (URL("http://127.0.0.1:$port/h5/questions/submit").openConnection() as HttpURLConnection).run {
            requestMethod = "POST"
            doOutput = true
            outputStream.use { it.write("""{"phone": "13880000801"}""".toByteArray()) }
            assertTrue(responseCode == 200)
        }
        host.back()
        assertTrue(waitFor { outcome == listOf("cancel", "confirm") })
    }
}
