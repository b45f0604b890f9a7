/*
 * Declares the store endpoints as a Retrofit interface that mixes two call styles. Suspend methods
 * are called from a coroutine and return the BaseResponse directly, while the rest return a
 * Deferred to await. Several actions come in both styles at different paths, such as
 * unlockSuitAlbum, lucklyDrawList and the pay-result report. Orders are sent as an LOrderBody
 * object and read back by tradeNo in the path.
 */
package com.message.presentation.apis

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LBuyGoodsResult
import com.message.presentation.model.response.LDecoSuitBean
import com.message.presentation.model.response.LDressChipResult
import com.message.presentation.model.response.LLucklyDrawResult
import com.message.presentation.model.response.LMyGoods
import com.message.presentation.model.response.LOrderBody
import com.message.presentation.model.response.LOrderDetail
import com.message.presentation.model.response.LRechargeHistoryResult
import com.message.presentation.model.response.LRechargeOrder
import com.message.presentation.model.response.LRechargeResult
import com.message.presentation.model.response.LVirtualCoinResult
import kotlinx.coroutines.Deferred
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The store: coins, chips, decorations, lucky draws and money orders.
 */
interface StoreApi {

    /**
     * No id is sent here, while loadVirtualCoin below names a userId in the path and returns a
     * Deferred.
     */
    @GET("/store/coin")
    suspend fun virtualCoin(): BaseResponse<LVirtualCoinResult>

    @GET("/store/coin/{userId}")
    fun loadVirtualCoin(@Path("userId") userId: String): Deferred<BaseResponse<LVirtualCoinResult>>

    /**
     * A suspend read with no arguments, answered as LDressChipResult.
     */
    @GET("/store/chip")
    suspend fun dressChip(): BaseResponse<LDressChipResult>

    @GET("/store/mine")
    suspend fun loadMyGoods(): BaseResponse<LMyGoods>

    /**
     * suitId fills the path, and the suit comes back as LDecoSuitBean.
     */
    @GET("/store/suit/{suitId}")
    suspend fun lockingSuitAlbumInfo(@Path("suitId") suitId: String): BaseResponse<LDecoSuitBean>

    /**
     * A suspend unlock that names the suit in the path, whereas the Deferred overload below posts
     * an LUnlockSuitAlbumRequest body to /store/suit/unlock.
     */
    @POST("/store/suit/{suitId}/unlock")
    suspend fun unlockSuitAlbum(@Path("suitId") suitId: String): BaseResponse<Any>

    /** Body: LUnlockSuitAlbumRequest. */
    @POST("/store/suit/unlock")
    fun unlockSuitAlbum(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /**
     * Pays in yuanqi, and buyByChips uses the same path shape for chips, with both returning
     * LBuyGoodsResult.
     */
    @POST("/store/buy/yuanqi/{goodsId}")
    suspend fun buyByYuanqi(@Path("goodsId") goodsId: String): BaseResponse<LBuyGoodsResult>

    @POST("/store/buy/chips/{goodsId}")
    suspend fun buyByChips(@Path("goodsId") goodsId: String): BaseResponse<LBuyGoodsResult>

    /** type: once or ten times; payment: what pays for it (cards or coins). */
    @POST("/store/draw")
    suspend fun lucklyDrawList(@Query("type") type: Int, @Query("payment") payment: Int): BaseResponse<LLucklyDrawResult>

    /** Body: {"type", "payment"}. */
    @POST("/store/draw/body")
    fun lucklyDrawList(@Body body: RequestBody): Deferred<BaseResponse<LLucklyDrawResult>>

    /**
     * An unpaged suspend list, whereas getRechargeGoodsList returns the same LRechargeResult type
     * but filters by type, pages with page and size, and returns a Deferred.
     */
    @GET("/store/recharge/list")
    suspend fun rechargeList(): BaseResponse<LRechargeResult>

    @GET("/store/recharge/goods")
    fun getRechargeGoodsList(
        @Query("type") type: Int,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Deferred<BaseResponse<LRechargeResult>>

    /**
     * Only page is sent, with no size parameter.
     */
    @GET("/store/recharge/history")
    suspend fun rechargeHistory(@Query("page") page: Int): BaseResponse<LRechargeHistoryResult>

    /**
     * LOrderBody is not a RequestBody, so Retrofit's configured converter serializes it into the
     * request body.
     */
    @POST("/store/order")
    suspend fun createOrder(@Body orderBody: LOrderBody): BaseResponse<LRechargeOrder>

    /**
     * tradeNo fills the path, for example /store/order/T1, and the answer is LOrderDetail.
     */
    @GET("/store/order/{tradeNo}")
    suspend fun orderDetail(@Path("tradeNo") tradeNo: String): BaseResponse<LOrderDetail>

    /** Body: {"tradeNo", "result"}: what the payment app reported. */
    @POST("/store/order/payResult")
    suspend fun notifyPayResult(@Body body: RequestBody): BaseResponse<Any>

    /** Body: {"tradeNo", "result"}. */
    @POST("/store/order/payResult/notify")
    fun notifyPayResultToServer(@Body body: RequestBody): Deferred<BaseResponse<Any>>
}
