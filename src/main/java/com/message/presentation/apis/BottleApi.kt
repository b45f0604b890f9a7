/*
 * Declares the drift-bottle endpoints as a Retrofit interface, and each method returns a Deferred
 * of BaseResponse for a coroutine to await. Bottle ids go as Int path segments and user ids as
 * String ones, while lists page with page and size query values. POST bodies come in as ready-made
 * RequestBody values, whose JSON shape is named at each method.
 */
package com.message.presentation.apis

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LBottleBean
import com.message.presentation.model.response.LMyBottleListInfo
import com.message.presentation.model.response.LOtherBottleListInfo
import com.message.presentation.model.response.LPickBottlesInfo
import com.message.presentation.model.response.LUserResConfig
import kotlinx.coroutines.Deferred
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Drift bottles.
 */
interface BottleApi {

    /** Picks up to size bottles from the sea. */
    @GET("/bottle/pick")
    fun pickBottles(@Query("size") size: Int): Deferred<BaseResponse<LPickBottlesInfo>>

    /** Body: LBottleIdRequest; uses one pick of the day. */
    @POST("/bottle/consume")
    fun consumerBottle(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /** Body: LBottleId; the user listened to the bottle. */
    @POST("/bottle/listen")
    fun listenerBottle(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /** Body: LPublishBottleRequest. */
    @POST("/bottle")
    fun publishBottle(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /**
     * bottleId fills the {bottleId} segment, so 7 requests /bottle/id/7 and gets back one
     * LBottleBean.
     */
    @GET("/bottle/id/{bottleId}")
    fun loadBottleById(@Path("bottleId") bottleId: Int): Deferred<BaseResponse<LBottleBean>>

    /**
     * The id goes in the path under /bottle/mine, and the payload is typed Any, so callers read
     * only the wrapper.
     */
    @DELETE("/bottle/mine/{bottleId}")
    fun deleteMyBottle(@Path("bottleId") bottleId: Int): Deferred<BaseResponse<Any>>

    /**
     * Only page and size go out, for example ?page=2&size=20, and no uid is sent, unlike
     * loadOtherBottles.
     */
    @GET("/bottle/mine")
    fun loadMyBottle(@Query("page") page: Int, @Query("size") size: Int): Deferred<BaseResponse<LMyBottleListInfo>>

    /**
     * Uses the same paging as loadMyBottle, but for the user whose uid fills the path.
     */
    @GET("/bottle/user/{uid}")
    fun loadOtherBottles(
        @Path("uid") uid: String,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Deferred<BaseResponse<LOtherBottleListInfo>>

    /** The avatar set-up of the user who threw a bottle. */
    @GET("/bottle/user/{uid}/resource")
    fun queryUserRes(@Path("uid") uid: String, @Query("sex") sex: Int): Deferred<BaseResponse<LUserResConfig>>
}
