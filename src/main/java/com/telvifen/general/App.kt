/*
 * Sets up the application process and gives the rest of the app static access to it.
 * attachBaseContext runs first, installing MultiDex and noting the start time. onCreate then
 * stores this object as the shared instance, initialises the presentation layer and, if the
 * session allows push, analytics and push. Only in the process named MAIN_PROCESS_NAME does it go
 * on to routing, file utilities, the chat SDK, ads, WeChat registration and the lazily built
 * AppRuntime, which supplies components. The companion's helpers exit, restart or clear the cache
 * through that stored instance.
 */
package com.telvifen.general

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Process
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMOptions
import com.hyphenate.easeui.EaseUI
import com.telvifen.ad.AdSdkInitializer
import com.telvifen.push.PushManager
import com.message.presentation.app.PresentationApp
import com.message.presentation.components.AbsComponent
import com.message.presentation.components.ApiManager
import com.message.presentation.model.routermodule.Router
import com.message.presentation.util.DeviceUtils
import com.message.presentation.util.FileUtils
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.umeng.commonsdk.UMConfigure

open class App: MultiDexApplication() {

    companion object {
        const val TAG = "App"
        /**
         * onCreate replaces this with the running application object, so inst() and the context
         * helpers are meant for use after onCreate.
         */
        var sApp: App = App()
        const val MAIN_PROCESS_NAME = "com.peltelor.live2d"

        fun inst(): App {
            return sApp
        }

        fun exit() {
            // The runtime is torn down and the session logged out before System.exit, which does
            // not return.
            inst().appRuntime.let {
                it?.onDestroy()
            }
            ApiManager.UserSession.getInstance().logout();
            System.exit(0)
        }

        fun exitApp() = exit()

        fun instance(): App = inst()

        val instance: App @JvmName("instanceValue") get() = inst()

        @JvmStatic
        fun getInstance(): App = inst()

        fun context(): Context = inst().applicationContext

        fun getContext(): Context = context()

        fun getAppContext(): Context = context()

        val appContext: Context @JvmName("appContextValue") get() = context()

        /**
         * Starts the app again from its launcher screen on a fresh task; the screens open now are
         * closed.
         */
        fun restartApp() {
            val app = inst()
            // If the package has no launcher activity, the restart does nothing.
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName) ?: return
            // NEW_TASK is needed because an Application context, not an activity, starts it;
            // CLEAR_TASK drops the old back stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            app.startActivity(intent)
        }

        fun restart() = restartApp()

        /**
         * A crash that has been reported ends the process.
         */
        fun onFatalError() {
            Process.killProcess(Process.myPid())
            System.exit(10)
        }

        /**
         * The analytics and push SDKs, for callers that start them later than onCreate.
         */
        fun initSdk() = inst().initUMengAndPush()

        /**
         * Deletes the app's cached files, so what was cached is fetched again.
         */
        fun clearAppCache() {
            // listFiles gives null when the directory cannot be listed, and then nothing is
            // deleted.
            inst().cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        }
    }

    private var api: IWXAPI? = null
    /**
     * Guards initEasemob so a second call returns at once.
     */
    private var isEasyUIInit = false

    /**
     * Built on first access; onCreate reaches it only in the main process.
     */
    val appRuntime by lazy {
        AppRuntime(this)
    }

    var appStartTime = 0L

    fun appRuntime(): AppRuntime? {
        return appRuntime
    }



    var wallPaperModelId: Int = -1

    override fun onCreate() {
        super.onCreate()
        sApp = this
        PresentationApp.getInstance().init(this)
        // A null process name becomes an empty string, which never matches MAIN_PROCESS_NAME, so
        // the main-process setup is skipped.
        val processName = DeviceUtils.getProcessName(this) ?: ""
        // This check comes before the process check, so any process of the app may start analytics
        // and push.
        if (ApiManager.UserSession.isPushAllowed()) {
            initUMengAndPush()
        }
        if (MAIN_PROCESS_NAME != processName) {
            return
        }
        Router.initRouter(this)
        FileUtils.init(this)
        initEasemob()
        AdSdkInitializer.init(this)
        regToWechat()
        appRuntime.onCreate(getComponentCallback())
        // Here initUMengAndPush also runs for a logged-in, online user, whether or not the push
        // check above already ran it.
        if (ApiManager.UserSession.isLoggedIn() && ApiManager.UserSession.isOnline()) {
            initUMengAndPush()
        }
    }

    /**
     * Subclasses override this to hand a callback to appRuntime.onCreate; the default passes null.
     */
    protected open fun getComponentCallback(): Runnable? {
        return null
    }

    private fun initEasemob() {
        val myPid = Process.myPid()
        if (isEasyUIInit) {
            return
        }
        val options = EMOptions()
        options.setAppKey("YOUR_EASEMOB_APP_KEY")
        options.setAutoLogin(true)
        // 是否每次都要求已读回执
        options.setRequireAck(true)
        // 是否每次都要求已送达回执
        options.setRequireDeliveryAck(true)
        // 收到好友邀请是否自动接受
        options.acceptInvitationAlways = false
        // 如果为true，会自动同意群组邀请
        options.setAutoAcceptGroupInvitation(false)

        // 删除和某个user会话，如果需要保留聊天记录，传false
        options.setDeleteMessagesAsExitGroup(false)
        // 是否允许群主退出群组
        options.allowChatroomOwnerLeave(true)

        // EMClient is set up only when EaseUI reports success, but the flag below is set either
        // way, so a failure is not retried.
        if (EaseUI.getInstance().init(this, options)) {
            //初始化 环信SDK
            EMClient.getInstance().init(applicationContext, options)

            //关闭debug模式
            EMClient.getInstance().setDebugMode(false)
        }
        isEasyUIInit = true
    }

    private fun regToWechat() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        api?.registerApp("YOUR_WECHAT_APP_ID")

        // The app id is registered again whenever WeChat broadcasts its refresh action.
        registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // 将该app注册到微信
                api?.registerApp("YOUR_WECHAT_APP_ID")
            }
        }, IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"))
    }

    fun initUMengAndPush() {
        UMConfigure.setLogEnabled(false)
        // UMConfigure takes the app key, the channel from DeviceUtils, the device type and the
        // push secret.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", DeviceUtils.getChannelName(), UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET")
        PushManager.getInstance().startAll()
    }

    /**
     * The first call here also builds the runtime if onCreate has not.
     */
    fun <T: AbsComponent> getComponent(clazz: Class<T>): T {
        return appRuntime.getComponent(clazz)
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        MultiDex.install(this)
        // Taken after MultiDex is installed and before onCreate runs.
        appStartTime = System.currentTimeMillis()
    }
}
