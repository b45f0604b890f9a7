/*
 * Declares the avatar-resource endpoints as a Retrofit interface, and each returns a Deferred of
 * BaseResponse. Goods can be fetched whole or by gender.
 */
package com.message.presentation.apis

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LAllGoodsInfoRes
import com.message.presentation.model.response.LLive2dResource
import com.message.presentation.model.response.LUserResConfig
import kotlinx.coroutines.Deferred
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The avatar engine's resources.
 */
interface ResourceApi {

    /**
     * Takes no arguments and returns LLive2dResource.
     */
    @GET("/resource/hulua")
    fun getHuluaResource(): Deferred<BaseResponse<LLive2dResource>>

    @GET("/resource/goods")
    fun getGoodsInfoResource(): Deferred<BaseResponse<LAllGoodsInfoRes>>

    /**
     * Overloads the no-argument method but uses its own path, and gender goes as a query value,
     * for example ?gender=1.
     */
    @GET("/resource/goods/gender")
    fun getGoodsInfoResource(@Query("gender") gender: Int): Deferred<BaseResponse<LAllGoodsInfoRes>>

    /** Another user's avatar set-up. */
    @GET("/resource/user")
    fun getUserResource(@Query("gender") gender: Int, @Query("uid") uid: String): Deferred<BaseResponse<LUserResConfig>>
}
