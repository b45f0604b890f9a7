/*
 * Sets up process-wide services at application start and rescales each activity's screen density
 * to a fixed dp width. onCreate runs the startup in a fixed order: logging, components, user
 * config, the Fresco image pipeline, then Bugly and background component setup through
 * CoroutineLauncher, scheme handling, services, the caller's callback, density capture and
 * activity lifecycle hooks. initDensity records the device's original density values. The
 * lifecycle callback then uses them to rescale each new activity and the application resources,
 * and to restore the original density for the splash screen.
 */
package com.telvifen.general

import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentCallbacks
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.os.Bundle
import android.util.DisplayMetrics
import com.facebook.cache.disk.DiskCacheConfig
import com.facebook.common.disk.NoOpDiskTrimmableRegistry
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import com.telvifen.features.scheme.SchemeComponent
import com.telvifen.init.SplashActivity
import com.message.presentation.components.AbsComponent
import com.message.presentation.components.ApiManager
import com.message.presentation.components.ComponentManager
import com.message.presentation.components.LogManager
import com.message.presentation.util.CoroutineLauncher
import com.message.presentation.util.DeviceUtils
import com.message.presentation.util.FileUtils
import com.message.presentation.util.StatusBarUtils
import com.tencent.bugly.Bugly
import com.tencent.bugly.crashreport.CrashReport
import okhttp3.EventListener
import okhttp3.OkHttpClient

class AppRuntime(context: Context) {

    /**
     * Used for system services, Fresco and Bugly setup, and registering component callbacks.
     */
    var context: Context = context
    private var appDisplayMetrics: DisplayMetrics? = null
    /**
     * Status bar height in pixels, subtracted from the screen height only when scaling by height.
     */
    private var barHeight = 0
    /**
     * The device's original density, set only while it is still 0. Later rescaling of the shared
     * metrics therefore cannot overwrite it, and both the splash reset and the scaled-density
     * ratio depend on it.
     */
    private var appDensity = 0f
    private var appScaledDensity = 0f
    private val fresoCacheDir = "fresco_cache"
    private val componentManager = ComponentManager.inst()

    fun onCreate(componentCallback: Runnable?) {
        LogManager.init()
        AppInitializer.init(App.inst())
        ComponentManager.inst().initialize()

        ApiManager.userSession.config().init().load()
        initFresco()
        // Bugly and background component setup are launched through CoroutineLauncher rather than
        // run inline, so later steps should not assume they have finished.
        CoroutineLauncher.launch {
            initBugly()
            ComponentManager.inst().initializeInBackground()
        }
        SchemeComponent.getInstance().init()
        ApiManager.userSession.services().start()
        // The callback may be null; it runs after services start and before density capture.
        componentCallback?.run()
        // Must run before the lifecycle callbacks are registered. setActivityOrientation returns
        // early while appDisplayMetrics is null, and the splash branch reads appDensity.
        initDensity()
        registerActivityLifecycleCallbacks()
        context.registerComponentCallbacks(object : ComponentCallbacks {

            override fun onConfigurationChanged(newConfig: Configuration?) {
                // Refreshes the scaled density after a font-scale change, so activities created
                // later scale text by the user's current setting.
                if (newConfig != null && newConfig.fontScale > 0) {
                    appScaledDensity =
                        App.inst()
                            .getResources().displayMetrics.scaledDensity
                }
            }

            override fun onLowMemory() {
            }
        })
    }

    fun onDestroy() {
        // Tears down components through the same ComponentManager instance that was initialized in
        // onCreate.
        componentManager.destroy()
    }

    fun <T : AbsComponent> getComponent(clazz: Class<T>): T {
        // Looks up a component by class in the ComponentManager singleton.
        return ComponentManager.inst().get(clazz)
    }

    private fun initFresco() {
        // This guard keeps Fresco from being initialized twice if onCreate runs again.
        if (Fresco.hasBeenInitialized()) {
            return
        }
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The disk cache lives in a "fresco_cache" folder under the picture directory. The no-op
        // registry means system disk-trim events do not shrink it.
        val diskCacheConfig = DiskCacheConfig.newBuilder(context)
            .setBaseDirectoryPath(FileUtils.getPictureDir())
            .setBaseDirectoryName(fresoCacheDir)
            .setDiskTrimmableRegistry(NoOpDiskTrimmableRegistry.getInstance())
            .build()


        val okHttpClientBuilder = OkHttpClient.Builder()
        // Every call gets EventListener.NONE, so image requests report no network events.
        okHttpClientBuilder.eventListenerFactory(EventListener.Factory { EventListener.NONE })

        val config = OkHttpImagePipelineConfigFactory.newBuilder(context, okHttpClientBuilder.build())
            .setBitmapMemoryCacheParamsSupplier(BitmapMemoryCacheParamsSupplier(am))
            .setMemoryTrimmableRegistry(MemoryTrimmer.getMemoryTrimmableRegistry())
            .setMainDiskCacheConfig(diskCacheConfig)
            .setBitmapsConfig(Bitmap.Config.RGB_565)
            .setResizeAndRotateEnabledForNetwork(true)
            .setDownsampleEnabled(true)
            .build()

        Fresco.initialize(context, config)
    }

    private fun registerActivityLifecycleCallbacks() {
        App.inst()
            .registerActivityLifecycleCallbacks(
                object : ActivityLifecycleAdapter() {
                    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                        // Non-splash activities are scaled so the screen width equals
                        // SCREEN_DENSITY dp. The splash activity is reset to the original density;
                        // for example, appDensity 3.0 gives densityDpi 480.
                        if (activity !is SplashActivity) {
                            setActivityOrientation(activity, SCREEN_DENSITY, 667f)
                        } else {
                            val targetDensity =
                                (160 * appDensity).toInt()
                            val displayMetrics  = (activity as SplashActivity).getResources().displayMetrics
                            displayMetrics.density = appDensity
                            displayMetrics.scaledDensity = appScaledDensity
                            displayMetrics.densityDpi = targetDensity
                        }
                    }
                }
            )
        context.registerComponentCallbacks(object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration?) {
                if (newConfig != null && newConfig.fontScale > 0) {
                    appScaledDensity =
                        App.inst().resources.displayMetrics.scaledDensity
                }
            }

            override fun onLowMemory() {
            }
        })
    }

    /**
     * Overrides density on both the activity and the application DisplayMetrics. A positive width
     * sets density = widthPixels / width, e.g. 1080 / 399.6 ≈ 2.703 with densityDpi 432; otherwise
     * density = (heightPixels − barHeight) / height. Scaled density keeps the original text ratio:
     * with appScaledDensity 3.3 and appDensity 3.0 it becomes 1.1 × 2.703 ≈ 2.973.
     */
    private fun setActivityOrientation(activity: Activity, width: Float, height: Float) {
        // Leaves the density unchanged until initDensity has stored the metrics.
        if (appDisplayMetrics == null) {
            return
        }
        val targetDensity: Float = if (width > 0) {
            appDisplayMetrics!!.widthPixels / width
        } else {
            (appDisplayMetrics!!.heightPixels - barHeight) / height
        }
        val targetScaledDensity =
            appScaledDensity / appDensity * targetDensity
        val targetDensityDpi = (160 * targetDensity).toInt()
        val displayMetrics : DisplayMetrics = activity.getResources().getDisplayMetrics()
        displayMetrics.density = targetDensity
        displayMetrics.scaledDensity = targetScaledDensity
        displayMetrics.densityDpi = targetDensityDpi
        // Dimensions resolved through the application context then use the same density as the
        // activity.
        val appDisplayMetrics : DisplayMetrics = App.inst().getResources().displayMetrics
        appDisplayMetrics.density = targetDensity
        appDisplayMetrics.scaledDensity = targetScaledDensity
        appDisplayMetrics.densityDpi = targetDensityDpi
    }

    private fun initBugly() {
        // Registers crash reporting and tags reports with the session's user id, channel and
        // device id, plus fixed version and commit strings.
        val strategy = CrashReport.UserStrategy(context)
        strategy.setUploadProcess(true)

        strategy.setAppChannel(DeviceUtils.getChannelName())
        Bugly.init(context, "YOUR_BUGLY_APP_ID", false)
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false)
        CrashReport.setUserId(context, ApiManager.userSession.userId)
        CrashReport.setAppChannel(context, DeviceUtils.getChannelName())
        CrashReport.putUserData(context, "device_id",  ApiManager.userSession.deviceId)
        CrashReport.putUserData(context, "update_version_code",  "48")
        CrashReport.putUserData(context, "git_sha", "3df3ac67")
    }

    private fun initDensity() {
        // Status bar height is read on every call, but the densities are taken only on the first
        // call, so later calls keep the pre-scaling originals.
        appDisplayMetrics = App.inst().getResources().getDisplayMetrics()
        barHeight =
            StatusBarUtils.getStatusBarHeight(App.inst())
        if (appDensity == 0f) {
            appDensity = appDisplayMetrics?.density ?: 0f
            appScaledDensity = appDisplayMetrics?.scaledDensity ?: 0f
        }
    }

    companion object {
        // Reference width in dp that activity densities are scaled to
        val SCREEN_DENSITY = 399.6f
    }
}
