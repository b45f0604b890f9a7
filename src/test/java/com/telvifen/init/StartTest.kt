/*
 * Checks that a start with no session lands on the login-setting screen with its two buttons, and
 * that creating a role leads to the gender screen.
 */
package com.telvifen.init

import android.widget.TextView
import com.telvifen.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {

    @Test
    fun aNewUserStartsAtLoginSettingAndCreatingARoleOpensGender() {
        host.start()
        assertTrue(host.current is LoginSettingActivity)
        assertEquals("创建角色", (host.find("create_new_role") as TextView).text.toString())
        assertEquals("登录已有账号", (host.find("login") as TextView).text.toString())

        host.tap("create_new_role")
        // The gender screen is checked right after the tap, without a wait.
        assertTrue(host.current is GenderActivity)
    }
}
