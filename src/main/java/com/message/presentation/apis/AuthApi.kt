package com.message.presentation.apis

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LLoginResult
import com.message.presentation.model.response.LWeiXinLogin
import com.message.presentation.model.response.LWeiXinUserInfo
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Signing in: SMS codes, third-party sign-in and the WeChat OAuth exchange (whose answers come
 * unwrapped, with WeChat's key names).
 */
interface AuthApi {

    /** Sends an SMS code to phone. */
    @POST("/auth/sms/code")
    fun requestValidCode(@Query("phone") phone: String): Deferred<BaseResponse<Any>>

    /** type: the platform (0 WeChat, 2 QQ); openId: the user's id there. */
    @POST("/auth/third/login")
    fun thirdLogin(@Query("type") type: Int, @Query("openId") openId: String): Deferred<BaseResponse<LLoginResult>>

    @GET("/auth/wx/access_token")
    fun requestWeixinAuth(
        @Query("appid") appid: String,
        @Query("secret") secret: String,
        @Query("code") code: String,
        @Query("grant_type") grantType: String
    ): Deferred<LWeiXinLogin>

    @GET("/auth/wx/userinfo")
    fun getWXUserInfo(
        @Query("access_token") accessToken: String?,
        @Query("openid") openid: String?
    ): Deferred<LWeiXinUserInfo>
}
