/*
 * Drives the two ways a session ends and checks both the client and the in-memory backend. The
 * helper loggedOutHome is the end state both tests wait for: no login on the client, the main
 * screen in front, and its login entry shown.
 */
package com.telvifen.features.setting

import com.message.presentation.components.ApiManager
import com.telvifen.AppTest
import com.telvifen.general.MainActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import server.BackendServer

class LogoutTest : AppTest() {

    private fun loggedOutHome() = !ApiManager.isLogin() && host.current is MainActivity && host.find("tv_login") != null

    @Test
    fun logoutFromTheSettingsEndsTheSession() {
        logInToHome("13800138020")
        // The token is read before logging out so that it can be checked against the server's
        // sessions afterwards.
        val token = ApiManager.getToken()
        host.tap("user_info")
        host.tap("ic_setting")
        host.tap("tv_logout")
        host.tap("确定退出")
        assertTrue(waitFor { loggedOutHome() })
        assertFalse(BackendServer.store.sessions.containsKey(token))
    }

    @Test
    fun aKickedOutAnswerEndsTheSession() {
        val phone = "13800138021"
        logInToHome(phone)
        // the account signs in on another device: this one's next call is answered 10402
        BackendServer.store.newSession(BackendServer.store.userByPhone(phone)!!)
        host.tap("user_info")
        // Tapping the profile makes the request that gets the kicked-out answer. The session ends
        // only after the dialog is confirmed.
        assertTrue(waitFor { host.find("账户已在其他设备登录") != null })
        host.tap("确定")
        assertTrue(waitFor { loggedOutHome() })
    }
}
