package com.message.presentation

import android.app.Application
import android.os.Environment
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.message.presentation.app.PresentationApp
import com.message.presentation.components.ComponentManager
import com.message.presentation.util.FileUtils
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment

/**
 * Starts the base layer as the app does on a device with its storage mounted: the application
 * handed to PresentationApp and FileUtils, then every component created by the registry.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
abstract class BaseLayerTest {

    @Before
    fun startBaseLayer() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        PresentationApp.getInstance().init(RuntimeEnvironment.getApplication())
        FileUtils.init(RuntimeEnvironment.getApplication())
        ComponentManager.inst().initialize()
    }

    /** Runs the main looper until the condition holds, letting background work go on meanwhile. */
    protected fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
