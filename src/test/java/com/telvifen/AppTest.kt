package com.telvifen

import android.os.Looper
import com.message.presentation.components.ApiManager
import com.telvifen.launch.AppHost
import com.telvifen.features.setting.MyProfileSettingActivity
import com.telvifen.general.MainActivity
import com.telvifen.init.GenderActivity
import com.telvifen.init.InitSettingActivity
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import server.BackendServer

/**
 * Starts the app as the start command does: the backend replacement in-process on a free port, the
 * app pointed at it, then the Application from the manifest and the launcher activity through
 * AppHost (the application is created lazily, when the host first touches it).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
abstract class AppTest {
    protected val host = AppHost()

    /** Before the app exists, inside the test's sandbox, where the test also reads the server's data. */
    @Before
    fun startBackend() {
        port
    }

    /** Lets background work and the main thread run until the condition holds (at most 30 s: a loaded machine is slow). */
    protected fun waitFor(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < end) host.pass(50)
        shadowOf(Looper.getMainLooper()).idle()
        return condition()
    }

    /** Logs in with a phone number in the open LoginDialog, as a user does; an account with no role lands on GenderActivity. */
    protected fun logIn(phone: String) {
        host.type("et_phone", phone)
        host.tap("tv_valid_code")
        assertTrue(waitFor { BackendServer.store.smsCodeFor(phone) != null })
        host.type("et_valid_code", BackendServer.store.smsCodeFor(phone)!!)
        host.pass(350) // the login button takes no second tap within 300 ms
        host.tap("btn_log")
        assertTrue(waitFor { host.current is GenderActivity })
    }

    /** A new account logs in, makes its role and saves its profile, so the home (and what it sets up) is running. */
    protected fun logInToHome(phone: String) {
        host.start()
        host.tap("login")
        logIn(phone)
        host.tap("tv_role_boy")
        host.tap("next_step")
        assertTrue(waitFor { host.current is InitSettingActivity })
        host.tap("btn_done")
        toHome()
    }

    /**
     * After 完成: the home, which asks a new account for its profile once the avatar is made; the profile is saved,
     * and the role's save and upload are answered (their loading dialogs, over the home till then, take every touch).
     */
    protected fun toHome() {
        if (ApiManager.account().profileState() == 1) {
            assertTrue(waitFor { host.current is MyProfileSettingActivity })
            host.tap("save")
        }
        assertTrue(waitFor { host.current is MainActivity && host.find("保存中...") == null && host.find("上传本地人物数据中...") == null })
    }

    /** In the world: a double tap on its tab button (two taps at once) reloads the feed. */
    protected fun reloadWorldFeed() {
        assertTrue(waitFor { host.find("btn_bottom_world") != null })
        repeat(2) { host.find("btn_bottom_world")!!.performClick() }
        host.settle()
    }

    companion object {
        /** One server for all tests: the app reads its address once. */
        val port: Int by lazy {
            BackendServer.start(0).also { System.setProperty("app.server.url", "http://127.0.0.1:$it/") }
        }
    }
}
