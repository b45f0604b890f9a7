package com.telvifen.init

import android.widget.TextView
import com.message.presentation.components.ApiManager
import com.telvifen.AppTest
import com.telvifen.general.MainActivity
import com.telvifen.launch.AppHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import server.BackendServer

class PhoneLoginTest : AppTest() {

    @Test
    fun phoneLoginKeepsTheSessionAndTheNextStartTakesTheLoggedInPath() {
        host.start()
        host.tap("login")
        host.type("et_phone", "1380013")
        host.type("et_valid_code", "123456")
        host.tap("btn_log")
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())

        val phone = "13800138001"
        host.type("et_phone", phone)
        host.tap("tv_valid_code")
        assertTrue(waitFor { BackendServer.store.smsCodeFor(phone) != null })
        host.type("et_valid_code", "000000")
        host.pass(350) // the login button takes no second tap within 300 ms
        host.tap("btn_log")
        assertTrue(waitFor { (host.find("tv_valid_code_tip") as TextView).text.toString() == "验证码错误" })
        assertFalse(ApiManager.isLogin())

        host.type("et_valid_code", BackendServer.store.smsCodeFor(phone)!!)
        host.pass(350)
        host.tap("btn_log")
        // a new account has no role yet
        assertTrue(waitFor { host.current is GenderActivity })
        val token = ApiManager.getToken()
        assertTrue(BackendServer.store.sessions.containsKey(token))
        // the device registration after the login needs the Authorization header
        assertTrue(waitFor { BackendServer.store.userByPhone(phone)!!.devices != null })

        // the next start restores the stored session, and the launcher goes on to the home
        ApiManager.userSession.config().init().load()
        assertEquals(token, ApiManager.getToken())
        val next = AppHost()
        next.start()
        assertTrue(next.current is MainActivity)
    }
}
