/*
 * Declares the home and zone endpoints as a Retrofit interface, and each method returns a Deferred
 * of BaseResponse with a typed payload. Greetings are written as JSON bodies, then read back or
 * updated through an id in the path. The remaining methods are reads keyed by one path value or by
 * nothing.
 */
package com.message.presentation.apis

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LConstellationResult
import com.message.presentation.model.response.LDecoSuitAlbum
import com.message.presentation.model.response.LHomeYuanQiResult
import com.message.presentation.model.response.LUserPortraitBounds
import com.message.presentation.model.response.LUserTouch
import com.message.presentation.model.response.LZoneResult
import kotlinx.coroutines.Deferred
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * The home page, the user's zone and decorations.
 */
interface HomeApi {

    /** Body: LGreetingRequest. */
    @POST("/zone/greeting")
    fun addGreeting(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /**
     * userId fills the path, and the greeting comes back typed as LUserTouch.
     */
    @GET("/zone/greeting/{userId}")
    fun fetGreeting(@Path("userId") userId: String): Deferred<BaseResponse<LUserTouch>>

    /** Body: LGreetingRequest. */
    @PUT("/zone/greeting/{valueId}")
    fun updateGreeting(@Path("valueId") valueId: String, @Body body: RequestBody): Deferred<BaseResponse<Any>>

    /** index: the star sign, 1..12. */
    @GET("/zone/constellation/{index}")
    fun getConstellationInfo(@Path("index") index: Int): Deferred<BaseResponse<LConstellationResult>>

    /**
     * Takes no arguments, and the answer is LUserPortraitBounds.
     */
    @GET("/zone/portrait/bounds")
    fun getUserProtraitBounds(): Deferred<BaseResponse<LUserPortraitBounds>>

    /**
     * Takes no arguments, and the answer is LHomeYuanQiResult.
     */
    @GET("/zone/yuanqi")
    fun queryHomeYuanQi(): Deferred<BaseResponse<LHomeYuanQiResult>>

    /**
     * Takes no arguments, and the answer is LDecoSuitAlbum.
     */
    @GET("/zone/suit/album")
    fun requestDecoSuitAlbum(): Deferred<BaseResponse<LDecoSuitAlbum>>

    /**
     * uid fills {uid}, and the visited zone comes back as LZoneResult.
     */
    @GET("/zone/visit/{uid}")
    fun visitZone(@Path("uid") uid: String): Deferred<BaseResponse<LZoneResult>>
}
