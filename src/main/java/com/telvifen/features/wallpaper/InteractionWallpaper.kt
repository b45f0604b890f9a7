/*
 * A live wallpaper service that starts the Hulua engine, binds it to the wallpaper surface, loads
 * a model described by a JSON config file and keeps that model animated. The inner engine passes
 * surface lifecycle, visibility and touch input to HuluaManager and to Hulua's manager.
 * setEngineRes fills currModelId and motionList, which the countdown timer, the visibility handler
 * and double-tap detection then read to start random motions. initHulua runs before the engine is
 * returned, and the timer runs only while the wallpaper is visible.
 */
package com.telvifen.features.wallpaper

import android.service.wallpaper.WallpaperService
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceHolder
import com.mivino.hulua.Hulua
import com.mivino.hulua.JniHelper
import com.mivino.hulua.Message.HuluaMessage
import com.mivino.hulua.Message.MessageListener
import com.peltelor.huluamedia.HuluaMedia
import com.peltelor.huluamedia.cmd.NativeLibsLoader
import com.google.gson.Gson
import com.telvifen.features.wallpaper.toucher.MotionData
import com.telvifen.features.wallpaper.toucher.MotionProcessor
import com.telvifen.general.App
import com.telvifen.hulua.HuluaManager
import com.telvifen.model.response.LEngineResource
import com.telvifen.utils.ObserveProgressTask
import com.message.presentation.model.response.LWraperConfig
import com.message.presentation.model.response.Motion
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.FileHelper
import com.message.presentation.util.GsonUtil

class InteractionWallpaper : WallpaperService() {

    /**
     * -1 means no model is loaded yet; setEngineRes replaces it with the id returned by loadModel,
     * and double taps are ignored while it stays -1.
     */
    private var currModelId = -1
    /**
     * Filled from the config in setEngineRes; every motion start picks a random entry, and an
     * empty list means no motion is started.
     */
    private var motionList = mutableListOf<Motion>()
    // Ticks every 1000 ms; every fifth tick starts a random motion.
    private var motionCountDownProgress = ObserveProgressTask(object : ObserveProgressTask.ValueProvider {
        // Each tick increments the shared counter and resets it on reaching 5. Because
        // onVisibilityChanged zeroes it, ticks count 1, 2, 3, 4 and the fifth tick starts a
        // motion. The return value is always 1.
        override fun getValue(): Int {
            motionCountDown++
            if (motionCountDown == 5) {
                motionCountDown = 0
                if (motionList.isNotEmpty()) {
                    Hulua.getInstance().manager.startMotion(currModelId, motionList.random().motionId, 3)
                }
            }
            return 1
        }
    }, 1000)

    /**
     * initHulua runs on every engine creation, before the engine can receive a surface.
     */
    override fun onCreateEngine(): WallpaperService.Engine {
        // Initialize Hulua before creating the engine.
        initHulua()
        return WallPaperEngine()
    }

    /**
     * Time of the previous ACTION_DOWN. It lives on the service, so it is shared by all engines.
     */
    private var lastClickTime: Long = 0

    // Listener for Hulua touch messages.
    private var huluaTouchListener = object : MessageListener {

        // Null messages are dropped and ids other than 11001 are ignored. For 11001, an int, a
        // string and an int are popped in that order and only the last int is compared with 1.
        override fun onMessage(message: HuluaMessage?) {
            if (null == message) return
            when (message.messageId) {
                11001 -> {
                    message.popInt32()
                    message.popString()
                    if (message.popInt32() == 1) {
                    }
                }
            }
        }

        override fun onMessagesBegin() {}
        override fun onMessagesEnd() {}
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////// WallPaperEngine //////////////////////////////////
    internal inner class WallPaperEngine : WallpaperService.Engine() {
        // Converts touch events into touch data for the engine.
        private val motionProcessor = MotionProcessor()

        /**
         * The listener is added on each surface creation and removed in onSurfaceDestroyed, so
         * each add has a matching remove.
         */
        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            // Register the message listener and set up the engine resources.
            HuluaManager.getInstance().addMessageListener(huluaTouchListener)
            setEngineRes(holder.surface)
        }

        override fun onSurfaceDestroyed(holder: SurfaceHolder) {
            super.onSurfaceDestroyed(holder)
            HuluaManager.getInstance().removeMessageListener(huluaTouchListener)
            // Detaches the same surface that setEngineRes handed to setSurface.
            HuluaManager.getInstance().detachSurface(holder.surface)
        }

        override fun onVisibilityChanged(visible: Boolean) {
            super.onVisibilityChanged(visible)
            // Resume and start a motion when visible, pause when hidden.
            if (visible) {
                HuluaManager.getInstance().resume()
                if (motionList.isNotEmpty()) {
                    Hulua.getInstance().manager.startMotion(
                        currModelId,
                        motionList.random().motionId,
                        3
                    )
                }
                // The counter is zeroed after the timer starts, so the next timed motion follows
                // five ticks after the immediate one.
                motionCountDownProgress.start()
                motionCountDown = 0
            } else {
                // Pausing and stopping the timer means no random motions start while hidden.
                HuluaManager.getInstance().pause()
                motionCountDownProgress.stop()
            }
        }

        // Forwards touches to the engine; a double tap starts a random motion.
        override fun onTouchEvent(event: MotionEvent?) {
            super.onTouchEvent(event)
            // process may return null; only non-null, valid results reach the native side,
            // together with the screen size.
            val result = motionProcessor.process(event)
            if (null != result && result.isValid()) {
                // One pointer sends the first MotionData's timestamp and coordinates; several
                // pointers send the packed points array with their count.
                if (1 == result.count) {
                    val data = result.motions[0] as MotionData
                    JniHelper.sendTouchEvent(
                        DensityUtils.getScreenWidth(),
                        DensityUtils.getScreenHeight(),
                        result.type, data.timestamp, data.x, data.y
                    )
                } else {
                    JniHelper.sendTouchEventArray(
                        DensityUtils.getScreenWidth(),
                        DensityUtils.getScreenHeight(),
                        result.type, result.count, result.points
                    )
                }
            }
            if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                // Example: downs at 1000 ms and 1250 ms differ by 250 < 300, which counts as a
                // double tap. lastClickTime is updated in both branches, so a further down at 1500
                // ms also qualifies.
                if (System.currentTimeMillis() - lastClickTime < 300 && currModelId != -1) {
                    lastClickTime = System.currentTimeMillis()
                    // Double tap starts a random motion.
                    if (motionList.isNotEmpty()) {
                        Hulua.getInstance().manager.startMotion(
                            currModelId,
                            motionList.random().motionId,
                            3
                        )
                    }
                } else {
                    lastClickTime = System.currentTimeMillis()
                }
            }
        }
    }

    /**
     * Sets up the engine resources on the given surface.
     * @param surface the wallpaper surface
     */
    private fun setEngineRes(surface: Surface) {
        // A model id stored by an earlier setup is selected before the new model is loaded.
        if (App.getInstance().wallPaperModelId != -1) {
            Hulua.getInstance().manager.selectModel(App.getInstance().wallPaperModelId)
        }
        HuluaManager.getInstance().setSurface(surface)
        HuluaManager.getInstance().resume()
        Hulua.getInstance().enableModel("Live2dAvatar", true)

        // Read the wallpaper config.
        val configFile = FileHelper.getWraperConfigFile()
        // userConfig is a JSON string; it is passed to loadModel and also parsed again below as
        // LEngineResource.
        val lwConfig = GsonUtil.fromJson(
            FileHelper.readFileToString(configFile.absolutePath),
            LWraperConfig::class.java
        )

        // A null motionList adds nothing; entries are appended to whatever the list already holds.
        motionList.addAll(
            lwConfig.motionList ?: emptyList()
        )

        // Load the model and remember its id.
        currModelId = Hulua.getInstance().manager.loadModel(lwConfig.userConfig)
        // Stored in App so the next setEngineRes call selects this model first.
        App.getInstance().wallPaperModelId = currModelId

        // Apply the background components from the user config.
        val engineResources = Gson().fromJson(lwConfig.userConfig, LEngineResource::class.java)
        for (component in engineResources.components) {
            // Only components whose type is "background" are applied; all others are skipped.
            if (component.type == "background") {
                Hulua.getInstance().manager.setComponent(currModelId, component.componentId)
            }
        }

        // Touch tracking setting.
        Hulua.getInstance().manager.setTouchTrack(0, 1, lwConfig.touchTrack)
    }

    // Loads the native libraries and starts Hulua.
    private fun initHulua() {
        // Native libraries load first, then media init, then the manager is initialised with the
        // application and started.
        NativeLibsLoader.loadLibrary()
        HuluaMedia.init(this)
        HuluaManager.getInstance().init(application, false)
        HuluaManager.getInstance().start()
    }

    /**
     * Written only by the timer callback and by onVisibilityChanged.
     */
    private var motionCountDown = 0
}
