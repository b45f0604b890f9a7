package com.message.presentation.components

import android.app.Activity
import android.os.Looper
import com.message.presentation.apis.ChatRoomApi
import com.message.presentation.apis.GroupChatApi
import com.message.presentation.apis.ResourceApi
import com.message.presentation.apis.StoreApi
import com.message.presentation.apis.UserApi
import com.message.presentation.components.analytics.AnalyticsManager
import com.message.presentation.components.db.DbComponent
import com.message.presentation.components.share.ShareCallback
import com.message.presentation.components.share.ShareManager
import com.message.presentation.features.IMNotifyManager
import com.message.presentation.model.livedata.PublishSubject
import com.message.presentation.model.response.LTokenBean
import com.message.presentation.model.response.LUserBean
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.DeviceUtils
import com.telvifen.hulua.HuluaManager
import okhttp3.OkHttpClient

/**
 * The signed-in user's session and the way to every app-wide component. ApiManager and
 * ApiManager.UserSession (also known as UserSession and LUserSession) both offer it. It keeps
 * no state of its own: the token and the user live in UserComponent2 and in the preferences of
 * AppSettingsComponent, so they survive a restart.
 *
 * Callers reach each thing under several names; one member does the work, the others lead to it.
 */
abstract class Session {

    private fun <T : AppComponent> component(clazz: Class<T>): T = ComponentRegistry.getInstance().getComponent(clazz)

    // ---- the session itself

    val session: Session get() = ApiManager.UserSession
    fun userSession(): Session = session
    fun getUserSession(): Session = session
    val instance: Session @JvmName("instanceValue") get() = session
    fun instance(): Session = session
    fun current(): ActivityMonitor = activityMonitor()
    fun getCurrent(): ActivityMonitor = activityMonitor()

    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    /** True once the components are created. */
    fun isReady(): Boolean = ComponentRegistry.getInstance().components.isNotEmpty()

    // ---- start-up: restore the saved session, then start what runs while it lasts

    fun config(): Session = this
    fun init(): Session = this
    fun load() = userComponent.restoreUserInfo()
    fun services(): Session = this
    fun start() = IMNotifyManager.getInstance().initEMMessageListener()

    // ---- the user

    val userComponent: UserComponent2 get() = UserComponent2.userComponent
    fun getUserComponent2(): UserComponent2 = userComponent
    fun getBean(): UserComponent2 = userComponent
    fun userManager(): UserComponent2 = userComponent
    fun getUserManager(): UserComponent2 = userComponent
    val userInfo: UserComponent2 @JvmName("userInfoValue") get() = userComponent
    fun userInfo(): UserComponent2 = userComponent
    fun getUserInfo(): UserComponent2 = userComponent
    fun account(): UserComponent2 = userComponent
    fun getAccount(): UserComponent2 = userComponent
    fun userStore(): UserComponent2 = userComponent
    fun getUserStore(): UserComponent2 = userComponent
    fun userCache(): UserComponent2 = userComponent
    val audienceInfo: UserComponent2 get() = userComponent
    fun user(): UserComponent2 = userComponent
    fun getUser(): UserComponent2 = userComponent
    fun getLoginUser(): UserComponent2 = userComponent
    fun getWallet(): UserComponent2 = userComponent
    fun userState(): UserComponent2 = userComponent
    fun getUserState(): UserComponent2 = userComponent

    val currentUser: LUserBean? @JvmName("currentUserValue") get() = userComponent.getUserBean()
    fun getCurrentUser(): LUserBean? = currentUser
    fun findUserSession(): LUserBean? = currentUser

    /** Setting the user stores it for later starts too. */
    var user: LUserBean?
        @JvmName("userValue") get() = currentUser
        set(value) {
            if (value != null) userComponent.setUserBean(value)
        }

    /** Setting the token stores it for later starts too. */
    var token: LTokenBean
        @JvmName("tokenValue") get() = getTokenInfo()
        set(value) = userComponent.saveToken(value)

    /** The raw token sent as Authorization; empty when signed out. */
    fun getToken(): String = userComponent.token
    fun getTokenInfo(): LTokenBean = LTokenBean(getToken(), appSettings.expiresTime)

    var isNew: Int
        get() = userComponent.newFlag
        set(value) {
            userComponent.newFlag = value
        }

    val uid: String @JvmName("uidValue") get() = appSettings.uid
    fun uid(): String = uid
    fun getUid(): String = uid
    val userId: String @JvmName("userIdValue") get() = uid
    fun userId(): String = uid
    fun getUserId(): String = uid
    fun currentUid(): String = uid
    fun getCurrentUid(): String = uid
    val currentUserId: String get() = uid
    fun currentUserId(): String = uid

    fun getUserName(): String = userComponent.userName

    val userSex: Int get() = userComponent.sex
    fun gender(): Int = userSex
    fun roleId(): Int = userSex

    fun isLoggedIn(): Boolean = getToken().isNotEmpty()
    val isLoggedIn: Boolean @JvmName("isLoggedInValue") get() = isLoggedIn()
    fun isLogin(): Boolean = isLoggedIn()
    val isLogin: Boolean @JvmName("isLoginValue") get() = isLoggedIn()
    fun isValid(): Boolean = isLoggedIn()
    fun checkLogin(): Boolean = isLoggedIn()

    /**
     * A guest is not signed in: the screens show, but whatever needs the account (uploads,
     * publishing, rooms, audience lists, unlocks) stops before it sends anything. Callers ask it
     * under the names below.
     */
    fun isGuest(): Boolean = !isLoggedIn()
    fun isRestricted(): Boolean = isGuest()
    fun isBanned(): Boolean = isGuest()
    fun isLimited(): Boolean = isGuest()
    fun isReviewer(): Boolean = isGuest()
    fun isMuted(): Boolean = isGuest()
    fun isBlocked(): Boolean = isGuest()
    val isBlocked: Boolean @JvmName("isBlockedValue") get() = isGuest()
    val isLocked: Boolean get() = isGuest()
    val sAccount: Session get() = this
    val currentRoom: Session get() = this
    fun getChatSession(): Session = this
    fun accountGuard(): Session = this
    fun getUploadGate(): Session = this

    /**
     * Push starts only after the user has accepted the privacy terms. Asked before the components
     * exist (and in every process), so it reads the setting straight from the preferences.
     */
    fun isPushAllowed(): Boolean = AppSettingsComponent.create().isPrivacyTipsShown

    /**
     * Ends the session on this device: the stored user and token are dropped and the
     * logged-out-on-error observers are told.
     */
    fun logout() {
        userComponent.resetWhenLogout()
        loginComponent.notifyToLogoutWhenError()
    }
    fun accountManager(): Session = this

    /** The account has its role (a suit) already; a new one goes through the gender choice first. */
    fun hasRole(): Boolean = appSettings.hasSuit == 1
    fun getAccountManager(): Session = this

    val loginComponent: LoginComponent @JvmName("loginComponentValue") get() = LoginComponent.inst()
    fun getLoginComponent(): LoginComponent = loginComponent
    fun loginManager(): LoginComponent = loginComponent
    val loginState: LoginComponent @JvmName("loginStateValue") get() = loginComponent
    fun getLoginState(): LoginComponent = loginComponent
    fun accountEvents(): LoginComponent = loginComponent
    fun loginEvent(): EventSubject<Boolean> = loginComponent.loginEvent()

    // ---- device and settings

    /** 1 on a tablet, whose screen shows the avatar larger; 0 on a phone. */
    fun getDeviceType(): Int = if (DensityUtils.isTablet()) 1 else 0

    val deviceId: String @JvmName("deviceIdValue") get() = DeviceUtils.getDeviceId()
    fun getDeviceId(): String = deviceId

    val appSettings: AppSettingsComponent get() = component(AppSettingsComponent::class.java)
    fun appSettings(): AppSettingsComponent = appSettings
    val settings: AppSettingsComponent get() = appSettings
    fun getAppPreferences(): AppSettingsComponent = appSettings
    fun storage(): AppSettingsComponent = appSettings
    fun preference(): AppSettingsComponent = appSettings
    fun settingStore(): AppSettingsComponent = appSettings
    fun draftStore(): AppSettingsComponent = appSettings

    var speakMicVolume: Int
        get() = appSettings.micVolumeProgress
        set(value) {
            appSettings.micVolumeProgress = value
        }

    // ---- screens

    fun activityMonitor(): ActivityMonitor = component(ActivityMonitor::class.java)
    fun activityManager(): ActivityMonitor = activityMonitor()
    fun getActivityManager(): ActivityMonitor = activityMonitor()
    fun activityStack(): ActivityMonitor = activityMonitor()
    val activityStack: ActivityMonitor @JvmName("activityStackValue") get() = activityMonitor()
    fun getActivityStack(): ActivityMonitor = activityMonitor()
    fun activityTracker(): ActivityMonitor = activityMonitor()
    val activityTracker: ActivityMonitor get() = activityMonitor()
    val activityComponent: ActivityMonitor get() = activityMonitor()
    val appContext: ActivityMonitor get() = activityMonitor()

    /** The screen in front, null while none is resumed. */
    val topActivity: Activity? get() = activityMonitor().topActivity
    val activity: Activity? get() = topActivity
    val currentActivity: Activity? @JvmName("currentActivityValue") get() = topActivity
    fun getCurrentActivity(): Activity? = topActivity

    val isBackground: Boolean get() = activityMonitor().isIdle

    // ---- analytics

    fun analytics(): AnalyticsManager = component(AnalyticsManager::class.java)
    val analytics: AnalyticsManager @JvmName("analyticsValue") get() = analytics()
    fun getAnalytics(): AnalyticsManager = analytics()
    fun tracker(): AnalyticsManager = analytics()
    val tracker: AnalyticsManager @JvmName("trackerValue") get() = analytics()
    fun getTracker(): AnalyticsManager = analytics()
    fun eventTracker(): AnalyticsManager = analytics()
    val eventTracker: AnalyticsManager @JvmName("eventTrackerValue") get() = analytics()
    fun getEventTracker(): AnalyticsManager = analytics()
    fun statistics(): AnalyticsManager = analytics()
    fun getStatistics(): AnalyticsManager = analytics()
    fun stat(): AnalyticsManager = analytics()
    fun log(): AnalyticsManager = analytics()
    fun eventLogger(): AnalyticsManager = analytics()
    val sPresentation: AnalyticsManager get() = analytics()

    fun logEvent(eventType: String, vararg params: String) = analytics().logEvent(eventType, *params)
    fun trackEvent(eventType: String, vararg params: String) = logEvent(eventType, *params)

    // ---- the backend

    fun apiProvider(): ApiProvider = component(ApiComponent::class.java).apiProvider
    val api: ApiProvider @JvmName("apiValue") get() = apiProvider()
    fun api(): ApiProvider = apiProvider()
    fun getApi(): ApiProvider = apiProvider()
    val apiService: ApiProvider @JvmName("apiServiceValue") get() = apiProvider()
    fun apiService(): ApiProvider = apiProvider()
    fun getApiService(): ApiProvider = apiProvider()
    fun apis(): ApiProvider = apiProvider()
    val apis: ApiProvider get() = apiProvider()
    fun apiClient(): ApiProvider = apiProvider()
    fun getApiClient(): ApiProvider = apiProvider()
    fun httpManager(): ApiProvider = apiProvider()
    fun httpClient(): ApiProvider = apiProvider()
    fun http(): ApiProvider = apiProvider()
    fun getApp(): ApiProvider = apiProvider()
    fun getRetrofit(): ApiProvider = apiProvider()
    fun retrofit(): ApiProvider = apiProvider()
    fun client(): ApiProvider = apiProvider()
    fun apiStore(): ApiProvider = apiProvider()
    val network: ApiProvider @JvmName("networkValue") get() = apiProvider()
    val service: ApiProvider get() = apiProvider()
    fun <T> create(service: Class<T>): T = apiProvider().create(service)

    val goodsApi: StoreApi get() = apiProvider().storeApi()
    val userApi: UserApi get() = apiProvider().userApi()
    fun followApi(): UserApi = apiProvider().userApi()
    fun getChatRoomApi(): ChatRoomApi = apiProvider().chatRoomApi()
    fun getRoomService(): ChatRoomApi = apiProvider().chatRoomApi()
    fun getResourceApi(): ResourceApi = apiProvider().resourceApi()
    fun groupChatApi(): GroupChatApi = apiProvider().groupChatApi()
    fun getOkHttpClient(): OkHttpClient = component(ApiComponent::class.java).httpClient

    /** A request to the backend is in flight. */
    fun isBusy(): Boolean = getOkHttpClient().dispatcher().runningCallsCount() > 0

    /** A request whose path matches is in flight. */
    fun isBusy(path: (String) -> Boolean): Boolean = getOkHttpClient().dispatcher().runningCalls().any { path(it.request().url().encodedPath()) }

    // ---- network state

    fun networkMonitor(): NetworkStateComponent = NetworkStateComponent.getInstance()
    /** The chat room screens reload on the network's changes and wait while a request is in flight. */
    val chatRoomManager: NetworkStateComponent get() = networkMonitor()
    fun network(): NetworkStateComponent = networkMonitor()
    fun getNetwork(): NetworkStateComponent = networkMonitor()
    fun getNetworkMonitor(): NetworkStateComponent = networkMonitor()
    val networkHelper: NetworkStateComponent get() = networkMonitor()
    val networkState: NetworkStateComponent get() = networkMonitor()
    fun isOnline(): Boolean = networkMonitor().isConnected

    // ---- events

    val eventComponent: EventComponent get() = EventComponent.inst()
    fun eventBus(): EventComponent = eventComponent
    val eventBus: EventComponent @JvmName("eventBusValue") get() = eventComponent
    fun getEventBus(): EventComponent = eventComponent
    fun getSubjectManager(): EventComponent = eventComponent
    val eventHub: EventComponent get() = eventComponent
    fun groupNotifier(): EventComponent = eventComponent
    fun getEvent(key: String): PublishSubject<Any> = eventComponent.get(key)
    fun eventSubject(key: String): EventSubject<Any> = eventComponent.getEvent(key)

    fun notifier(): IMNotifyManager = IMNotifyManager.getInstance()

    // ---- media, music, storage, sharing

    fun mediaManager(): MediaManager = component(MediaManager::class.java)
    fun getMediaManager(): MediaManager = mediaManager()
    fun mediaLoader(): MediaManager = mediaManager()
    fun mediaStore(): MediaManager = mediaManager()

    val musicComponent: MusicComponent get() = MusicComponent.create()
    fun soundPlayer(): MusicComponent = musicComponent

    /** The theme music of the Live2D pages follows the app to the background and between pages. */
    fun live2dManager(): MusicComponent = musicComponent

    /** The Live2D engine's render thread, which ticks while the app is in front. */
    fun heartbeat(): HuluaManager = HuluaManager.getInstance()

    fun videoCache(): VideoCacheComponent = component(VideoCacheComponent::class.java)

    fun database(): DbComponent = component(DbComponent::class.java)
    fun getDataSource(): DbComponent = database()
    fun dbManager(): DbComponent = database()

    fun share(): ShareManager = component(ShareManager::class.java)
    fun getShare(): ShareManager = share()
    fun getShareManager(): ShareManager = share()

    /** The callback of the share in progress. */
    var shareCallback: ShareCallback?
        get() = share().getCallback()
        set(value) {
            share().setCallback(value)
        }
}
