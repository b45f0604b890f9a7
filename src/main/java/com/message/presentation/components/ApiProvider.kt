/*
 * Wraps one Retrofit and its OkHttpClient and hands out typed backend interfaces by calling
 * retrofit.create. It also implements AppApi by passing every AppApi method to an instance that
 * the secondary constructor makes from the same Retrofit. Many accessors are aliases: those typed
 * ApiProvider return the provider itself, while those typed as an API interface create that
 * interface.
 */
package com.message.presentation.components

import com.message.presentation.apis.AppApi
import com.message.presentation.apis.AuthApi
import com.message.presentation.apis.BottleApi
import com.message.presentation.apis.ChatRoomApi
import com.message.presentation.apis.FeedApi
import com.message.presentation.apis.GroupChatApi
import com.message.presentation.apis.HomeApi
import com.message.presentation.apis.ResourceApi
import com.message.presentation.apis.StoreApi
import com.message.presentation.apis.UserApi
import com.message.presentation.apis.ZooApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit

/**
 * Hands out the backend's Retrofit interfaces, all made by the one Retrofit that ApiComponent
 * builds. It is itself the generic AppApi.
 */
class ApiProvider private constructor(
    private val retrofit: Retrofit,
    private val httpClient: OkHttpClient,
    appApi: AppApi
) : AppApi by appApi {

    /**
     * Builds the AppApi delegate from the given Retrofit, so the delegate shares that Retrofit's
     * base URL and client.
     */
    constructor(retrofit: Retrofit, httpClient: OkHttpClient) :
            this(retrofit, httpClient, retrofit.create(AppApi::class.java))

    /**
     * Each call goes to retrofit.create and nothing is cached here, so a caller that uses an
     * interface often can keep the result.
     */
    fun <T> create(service: Class<T>): T = retrofit.create(service)

    fun client(): OkHttpClient = httpClient

    fun getService(): ApiProvider = this
    fun service(): ApiProvider = getService()
    fun api(): ApiProvider = getService()
    fun getApi(): ApiProvider = getService()
    /**
     * The getter is renamed apiValue on the JVM because getApi() already exists here as a
     * function.
     */
    val api: ApiProvider @JvmName("apiValue") get() = getService()
    fun apiService(): ApiProvider = getService()
    val apiService: ApiProvider @JvmName("apiServiceValue") get() = getService()
    /**
     * Unlike userApi(), this property returns the provider, not UserApi.
     */
    val userApi: ApiProvider @JvmName("userApiValue") get() = getService()
    val configApi: ApiProvider get() = getService()
    /**
     * This property also returns the provider, and only groupChatApi() yields GroupChatApi.
     */
    val groupChatApi: ApiProvider get() = getService()

    fun homeApi(): HomeApi = create(HomeApi::class.java)
    fun constellationApi(): HomeApi = homeApi()
    fun portraitApi(): HomeApi = homeApi()
    fun zoneApi(): HomeApi = homeApi()
    fun getDecoApi(): HomeApi = homeApi()

    /**
     * It is a getter, so every read calls create again.
     */
    val bottleApi: BottleApi get() = create(BottleApi::class.java)

    fun userApi(): UserApi = create(UserApi::class.java)
    fun user(): UserApi = userApi()
    fun userService(): UserApi = userApi()

    fun chatRoomApi(): ChatRoomApi = create(ChatRoomApi::class.java)

    fun groupChatApi(): GroupChatApi = create(GroupChatApi::class.java)
    fun groupApi(): GroupChatApi = groupChatApi()

    fun storeApi(): StoreApi = create(StoreApi::class.java)

    fun feedApi(): FeedApi = create(FeedApi::class.java)

    fun authApi(): AuthApi = create(AuthApi::class.java)
    /**
     * The property form of authApi(), which also creates the interface again on each read.
     */
    val authApi: AuthApi get() = authApi()
    fun weiXinLoginApi(): AuthApi = authApi()

    fun resourceApi(): ResourceApi = create(ResourceApi::class.java)

    fun zooApiService(): ZooApi = create(ZooApi::class.java)
}
