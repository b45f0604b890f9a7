/*
 * Opens the login screen and taps both third-party login buttons, expecting each one's own
 * not-installed toast. No login may happen, and the app must stay on LoginSettingActivity.
 */
package com.telvifen.features.auth

import com.message.presentation.components.ApiManager
import com.telvifen.AppTest
import com.telvifen.init.LoginSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class ThirdPartyLoginTest : AppTest() {

    @Test
    fun weChatAndQqAreNotInstalledSoNobodyLogsIn() {
        host.start()
        host.tap("login")
        host.tap("wx_login")
        assertEquals("登录失败, 请检查是否安装微信？", ShadowToast.getTextOfLatestToast())
        host.tap("qq_login")
        assertEquals("未检测到QQ，请先安装QQ", ShadowToast.getTextOfLatestToast())
        assertFalse(ApiManager.isLogin())
        assertTrue(host.current is LoginSettingActivity)
    }
}
