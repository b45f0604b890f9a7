/*
 * Declares the app's general HTTP endpoints as a Retrofit interface. Each annotation gives the
 * verb and a path that starts at the host root. @Path arguments fill the braces, @Query arguments
 * become URL parameters in parameter order, @Header sets a header for that call, and @Body objects
 * or prebuilt RequestBody JSON go out as the request body. Every call returns a Deferred wrapping
 * BaseResponse around its bean, so callers await it from a coroutine. Some names are overloaded on
 * different paths, one form taking query or path arguments and the other a body, so the argument
 * types choose the endpoint.
 */
package com.message.presentation.apis

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.BottleTipCategory
import com.message.presentation.model.response.FeedBean
import com.message.presentation.model.response.LAudienceResult
import com.message.presentation.model.response.LAvatarTouchEvent
import com.message.presentation.model.response.LBuyGoodsResult
import com.message.presentation.model.response.LChatConfig
import com.message.presentation.model.response.LCheckUserPrivacyResult
import com.message.presentation.model.response.LCityDetailResult
import com.message.presentation.model.response.LCityListResult
import com.message.presentation.model.response.LConstellationResult
import com.message.presentation.model.response.LCreateStreetGroupResult
import com.message.presentation.model.response.LCurActBean
import com.message.presentation.model.response.LCurActivities
import com.message.presentation.model.response.LDecoSuitAlbum
import com.message.presentation.model.response.LDecoSuitBean
import com.message.presentation.model.response.LDressChipResult
import com.message.presentation.model.response.LFreezedResult
import com.message.presentation.model.response.LGeustResult
import com.message.presentation.model.response.LGroupChatDetail
import com.message.presentation.model.response.LGroupUnNotifyResult
import com.message.presentation.model.response.LHashTagResult
import com.message.presentation.model.response.LHomeBanner
import com.message.presentation.model.response.LHonorList
import com.message.presentation.model.response.LListResult
import com.message.presentation.model.response.LLoginResult
import com.message.presentation.model.response.LMyGoods
import com.message.presentation.model.response.LMyInviteCode
import com.message.presentation.model.response.LNotiResult
import com.message.presentation.model.response.LPrivacySetting
import com.message.presentation.model.response.LRechargeHistoryResult
import com.message.presentation.model.response.LRechargeOrder
import com.message.presentation.model.response.LRechargeResult
import com.message.presentation.model.response.LSaveResResult
import com.message.presentation.model.response.LTipsMoment
import com.message.presentation.model.response.LUpdateResponse
import com.message.presentation.model.response.LUserBean
import com.message.presentation.model.response.LUserPortraitBounds
import com.message.presentation.model.response.LUserResConfig
import com.message.presentation.model.response.LUserTouch
import com.message.presentation.model.response.LUsersResult
import com.message.presentation.model.response.LYuanQiBean
import com.message.presentation.model.response.NoticeDetails
import kotlinx.coroutines.Deferred
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The app's general endpoints. Bodies are the JSON of the beans named at each call.
 */
interface AppApi {

    // ---- sign-in, session and device

    /** Body: LLoginRequest (phone, verifyCode). */
    @POST("/user/login/phone")
    fun phoneLogin(@Body body: RequestBody): Deferred<BaseResponse<LLoginResult>>

    /**
     * Sends no body or parameters, yet returns the same LLoginResult type as phone login.
     */
    @POST("/user/token/refresh")
    fun refreshToken(): Deferred<BaseResponse<LLoginResult>>

    /** Body: LUploadUserRequest. */
    @POST("/user/device")
    fun registerDevices(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /**
     * The token goes in the URL as ?token=..., URL-encoded, not in a body.
     */
    @POST("/user/push/token")
    fun uploadPushToken(@Query("token") token: String): Deferred<BaseResponse<Any>>

    /**
     * The platform code is sent unchanged as ?platform=N.
     */
    @GET("/app/version")
    fun getVersion(@Query("platform") platform: Int): Deferred<BaseResponse<LUpdateResponse>>

    // ---- users

    @GET("/user/info/{userId}")
    fun getUserInfo(@Path("userId") userId: String): Deferred<BaseResponse<LUserBean>>

    /**
     * Returns the same LUserBean as getUserInfo, but under the byId path segment.
     */
    @GET("/user/byId/{userId}")
    fun getUserById(@Path("userId") userId: String): Deferred<BaseResponse<LUserBean>>

    /**
     * The booleans are written as text, for example ?withFollow=true&withHonor=false.
     */
    @GET("/user/byUid/{uid}")
    fun getUserByUid(
        @Path("uid") uid: String,
        @Query("withFollow") withFollow: Boolean,
        @Query("withHonor") withHonor: Boolean
    ): Deferred<BaseResponse<LUserBean>>

    /** ids: uids joined by commas. */
    @GET("/user/list")
    fun getUsersById(@Query("ids") ids: String): Deferred<BaseResponse<LUsersResult>>

    /**
     * The keyword is URL-encoded into the query, and users come back inside the generic
     * LListResult wrapper rather than LUsersResult.
     */
    @GET("/user/search")
    fun searchUser(@Query("keyword") keyword: String): Deferred<BaseResponse<LListResult<LUserBean>>>

    /** Body: LUserUpdateInfo. */
    @PUT("/user/info")
    fun updateUserInfo(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /**
     * The portrait value travels as a query parameter on a PUT with no body, so its whole length
     * ends up in the URL.
     */
    @PUT("/user/portrait")
    fun updateUserPortrait(@Query("portrait") portrait: String): Deferred<BaseResponse<Any>>

    /**
     * The user id fills the path segment, and the answer is an LFreezedResult rather than a plain
     * flag.
     */
    @GET("/user/freezed/{userId}")
    fun userIsFreezed(@Path("userId") userId: String): Deferred<BaseResponse<LFreezedResult>>

    /** The visitors of the user's home, paged by the last visit seen (time, offsetId). */
    @GET("/user/guests")
    fun guestList(@Query("time") time: String, @Query("offsetId") offsetId: String): Deferred<BaseResponse<LGeustResult>>

    // ---- invite codes

    @GET("/user/invite/code")
    fun myInviteCode(): Deferred<BaseResponse<LMyInviteCode>>

    /**
     * Returns the same LMyInviteCode type as myInviteCode, from the invite/mine path instead of
     * invite/code.
     */
    @GET("/user/invite/mine")
    fun getMyInviteCode(): Deferred<BaseResponse<LMyInviteCode>>

    /**
     * The code is URL-encoded into the path, and the POST carries no body.
     */
    @POST("/user/invite/code/{inviteCode}")
    fun inviteCode(@Path("inviteCode") inviteCode: String): Deferred<BaseResponse<Any>>

    /** Body: LAcceptInviteRequest. */
    @POST("/user/invite/accept")
    fun acceptInviteFromOther(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    // ---- privacy

    @GET("/user/privacy/setting")
    fun getUserPrivacySetting(): Deferred<BaseResponse<LPrivacySetting>>

    /** Body: LPrivacySetting. */
    @PUT("/user/privacy/setting/update")
    fun updatePrivacySetting(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /** key: "chatSetting" or "feedSetting". */
    @GET("/user/privacy/{uid}")
    fun userPrivacy(@Path("uid") uid: String, @Query("key") key: String): Deferred<BaseResponse<LCheckUserPrivacyResult>>

    /** privacy: "#chat" or "#feed". */
    @GET("/user/privacy/status")
    fun getPrivacyStatus(
        @Query("privacy") privacy: String,
        @Query("targetUid") targetUid: String
    ): Deferred<BaseResponse<LCheckUserPrivacyResult>>

    /** Body: {"uid"}. A refusal answers with errorMsg as its description. */
    @POST("/user/privacy/valid/chat")
    fun validTargetUidChatPrivacy(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /** Body: {"uid"}. */
    @POST("/user/privacy/valid/feed")
    fun validTargetUidFeedPrivacy(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /**
     * Overloads the POST above with a GET that puts the uid in the path. Kotlin picks between them
     * by the argument type, String or RequestBody.
     */
    @GET("/user/privacy/valid/feed/{uid}")
    fun validTargetUidFeedPrivacy(@Path("uid") uid: String): Deferred<BaseResponse<Any>>

    // ---- medals

    @GET("/honor/list")
    fun requestHonorList(): Deferred<BaseResponse<LHonorList>>

    /**
     * Returns the same LHonorList type as requestHonorList, from the all path instead of list.
     */
    @GET("/honor/all")
    fun loadAllHonorList(): Deferred<BaseResponse<LHonorList>>

    /**
     * The uid fills the path, and the result has the same LHonorList shape as the two calls above.
     */
    @GET("/honor/user/{uid}")
    fun requestUserHonorList(@Path("uid") uid: String): Deferred<BaseResponse<LHonorList>>

    // ---- notices

    /** type: the mailbox (system notices or mail). */
    @GET("/notice/list")
    fun getNoticeList(
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("type") type: Int
    ): Deferred<BaseResponse<LNotiResult>>

    /**
     * The integer id is written into the path in decimal, for example /notice/detail/42.
     */
    @GET("/notice/detail/{id}")
    fun getNoticeDetails(@Path("id") id: Int): Deferred<BaseResponse<NoticeDetails>>

    // ---- home and avatar

    @GET("/home/banner")
    fun requestHomeBannerInfo(): Deferred<BaseResponse<LHomeBanner>>

    /**
     * Returns the same LHomeBanner type as requestHomeBannerInfo, from the list path.
     */
    @GET("/home/banner/list")
    fun requestHomeBannerList(): Deferred<BaseResponse<LHomeBanner>>

    /**
     * The body holds a bare list of LCurActBean, not a wrapper object like requestCurActivities
     * returns.
     */
    @GET("/home/activities")
    fun requestHomeCurActivities(): Deferred<BaseResponse<List<LCurActBean>>>

    /**
     * Returns a single LCurActivities object, whereas the call above returns a list.
     */
    @GET("/home/activities/current")
    fun requestCurActivities(): Deferred<BaseResponse<LCurActivities>>

    /**
     * Returns a bare list of LYuanQiBean; the two receiveYuanQi overloads below post back either
     * ids or a request bean.
     */
    @GET("/home/yuanqi")
    fun queryHomeYuanQi(): Deferred<BaseResponse<List<LYuanQiBean>>>

    /** values: the ids of the bubbles collected. */
    @POST("/home/yuanqi/receive")
    fun receiveYuanQi(@Body values: List<Int>): Deferred<BaseResponse<Any>>

    /** Body: LReceiveYuanQiRequest. */
    @POST("/home/yuanqi/receive/values")
    fun receiveYuanQi(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /**
     * The index fills the path as a decimal number.
     */
    @GET("/home/astro/{index}")
    fun requestAstroDesc(@Path("index") index: Int): Deferred<BaseResponse<LConstellationResult>>

    /**
     * Takes no parameters; the next call asks for the same LAvatarTouchEvent type for a given
     * user.
     */
    @GET("/home/touch/self")
    fun requestSelfTouchEvents(): Deferred<BaseResponse<LAvatarTouchEvent>>

    /**
     * userId is nullable, and Retrofit leaves out a null query parameter, so passing null requests
     * /home/touch/user with no userId at all.
     */
    @GET("/home/touch/user")
    fun requestSelfTouchEvent(@Query("userId") userId: String?): Deferred<BaseResponse<LAvatarTouchEvent>>

    /**
     * Returns an LUserTouch; the two calls below add a greeting or change one by its valueId.
     */
    @GET("/home/greeting")
    fun requestMyGreeting(): Deferred<BaseResponse<LUserTouch>>

    /** Body: LGreetingRequest. */
    @POST("/home/greeting/add")
    fun addGreeting(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /** Body: LGreetingRequest. */
    @PUT("/home/greeting/{valueId}")
    fun updateGreeting(@Path("valueId") valueId: String, @Body body: RequestBody): Deferred<BaseResponse<Any>>

    /**
     * Takes no parameters and returns LUserPortraitBounds.
     */
    @GET("/home/portrait/bounds")
    fun requestPortraitBounds(): Deferred<BaseResponse<LUserPortraitBounds>>

    /** The engine config of the user's latest avatar set-up. */
    @GET("/home/resource/latest")
    fun requestUserLatestRes(): Deferred<BaseResponse<String>>

    /**
     * The token is passed in as a header argument on this call, alongside ?gender=N, instead of
     * being supplied elsewhere.
     */
    @GET("/home/resource")
    fun getUserResource(@Query("gender") gender: Int, @Header("token") token: String): Deferred<BaseResponse<LUserResConfig>>

    /** Body: LSaveResRequest; dressId is the worn suit. */
    @POST("/home/resource/{dressId}")
    fun saveUserResource(
        @Path("dressId") dressId: Int,
        @Header("token") token: String,
        @Query("isCurrent") isCurrent: Boolean,
        @Body body: RequestBody
    ): Deferred<BaseResponse<LSaveResResult>>

    /** Body: LSaveUserConfigRes. */
    @POST("/home/resource/all")
    fun saveAllUserRes(@Header("token") token: String, @Body body: RequestBody): Deferred<BaseResponse<LSaveResResult>>

    /**
     * Takes no parameters; a locked suit from the album is fetched by id with
     * getLockingSuitAlbumInfo.
     */
    @GET("/home/suit/album")
    fun requestDecoSuitAlbum(): Deferred<BaseResponse<LDecoSuitAlbum>>

    // ---- goods

    @GET("/goods/suit/{suitId}")
    fun getLockingSuitAlbumInfo(@Path("suitId") suitId: String): Deferred<BaseResponse<LDecoSuitBean>>

    /**
     * Takes no parameters and returns the backpack as LMyGoods.
     */
    @GET("/goods/backpack")
    fun getMyBackPackGoods(): Deferred<BaseResponse<LMyGoods>>

    /**
     * Returns LDressChipResult, which buyGoodsByChips below spends against.
     */
    @GET("/goods/chips")
    fun loadDressChip(): Deferred<BaseResponse<LDressChipResult>>

    /** Body: LBuyGoodsByChipsRequest. */
    @POST("/goods/buy/chips")
    fun buyGoodsByChips(@Body body: RequestBody): Deferred<BaseResponse<LBuyGoodsResult>>

    /** Body: LBuyGoodsByYuanqiRequest. */
    @POST("/goods/buy/yuanqi")
    fun buyGoodsByYuanqi(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /**
     * type, page and size are all required ints, sent in that order, for example
     * ?type=1&page=1&size=20.
     */
    @GET("/goods/recharge")
    fun getRechargeGoodsList(
        @Query("type") type: Int,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Deferred<BaseResponse<LRechargeResult>>

    /** The first-purchase bundle, when the user may still buy it (isFirstGiving 1). */
    @GET("/goods/unlock/draw")
    fun hasUnLockDraw(): Deferred<BaseResponse<LRechargeResult>>

    /** Body: LOrderBody. */
    @POST("/order")
    fun createOrder(@Body body: RequestBody): Deferred<BaseResponse<LRechargeOrder>>

    /** status -1 is every state. */
    @GET("/order/list")
    fun ordersList(
        @Query("status") status: Int,
        @Query("type") type: Int,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Deferred<BaseResponse<LRechargeHistoryResult>>

    // ---- drift bottles and moments

    @GET("/bottle/tips")
    fun getBottleTips(): Deferred<BaseResponse<LListResult<BottleTipCategory>>>

    /**
     * The tip id fills the path, and page and size page through that tip's moments.
     */
    @GET("/bottle/tips/{tid}/moments")
    fun getTipsMoment(
        @Path("tid") tid: Int,
        @Query("page") page: Int,
        @Query("size") size: Int
    ): Deferred<BaseResponse<LTipsMoment>>

    /**
     * Takes no parameters and returns the hashtag list used when publishing moments.
     */
    @GET("/feed/hashtags")
    fun hashTagList(): Deferred<BaseResponse<LHashTagResult>>

    /** Body: LPublishMomentRequest. */
    @POST("/feed/moment")
    fun publishMoment(@Body body: RequestBody): Deferred<BaseResponse<FeedBean>>

    // ---- chat rooms

    /** type: the list (all, asking for the mic, on the mic); nums: page size. */
    @GET("/room/{roomId}/audience/all")
    fun getAudienceAllList(
        @Path("roomId") roomId: String,
        @Query("type") type: Int,
        @Query("nums") nums: Int,
        @Query("page") page: Int
    ): Deferred<BaseResponse<LAudienceResult>>

    /** Body: AnchorPost. */
    @POST("/room/{roomId}/sofa/invite")
    fun postInviteAudience(@Body body: RequestBody, @Path("roomId") roomId: String): Deferred<BaseResponse<Any>>

    /** Body: AudiencePost. */
    @POST("/room/anchor/cancel")
    fun cancelApplyAnchor(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /** Body: AudiencePost. */
    @POST("/room/anchor/confirm")
    fun confirmToAnchor(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /**
     * Takes no parameters and returns LChatConfig.
     */
    @GET("/room/config")
    fun getChatConfig(): Deferred<BaseResponse<LChatConfig>>

    // ---- cities and groups

    @GET("/city/list")
    fun loadCityList(): Deferred<BaseResponse<LCityListResult>>

    /**
     * size comes before page here, unlike the other paged calls, so the URL reads ?size=N&page=M.
     */
    @GET("/city/continents")
    fun getContinentList(@Query("size") size: Int, @Query("page") page: Int): Deferred<BaseResponse<LCityListResult>>

    /**
     * The numeric city id fills the path; the POST below reuses this path plus /group to create a
     * group in that city.
     */
    @GET("/city/id/{cityId}")
    fun loadCityDetailInfo(@Path("cityId") cityId: Int): Deferred<BaseResponse<LCityDetailResult>>

    /** Body: LNewGroupRequest. */
    @POST("/city/id/{cityId}/group")
    fun createNewStreetGroup(@Path("cityId") cityId: Int, @Body body: RequestBody): Deferred<BaseResponse<LCreateStreetGroupResult>>

    /**
     * Looks a group up by its numeric id; the /detail variant below returns the same
     * LGroupChatDetail type.
     */
    @GET("/group/id/{groupId}")
    fun getGroupDetail(@Path("groupId") groupId: Int): Deferred<BaseResponse<LGroupChatDetail>>

    /**
     * Same id and result type as getGroupDetail, but under the /detail path.
     */
    @GET("/group/id/{groupId}/detail")
    fun loadGroupChatDetail(@Path("groupId") groupId: Int): Deferred<BaseResponse<LGroupChatDetail>>

    /**
     * Looks a group up by its string chat group id instead of its numeric group id.
     */
    @GET("/group/chat/{chatGroupId}")
    fun getGroupDetailByChatGroupId(@Path("chatGroupId") chatGroupId: String): Deferred<BaseResponse<LGroupChatDetail>>

    /**
     * The /detail counterpart of the call above, keyed by the chat group id.
     */
    @GET("/group/chat/{chatGroupId}/detail")
    fun loadGroupDetailByChatGroupId(@Path("chatGroupId") chatGroupId: String): Deferred<BaseResponse<LGroupChatDetail>>

    /**
     * All three fields go as query parameters on a PUT with no body; their Kotlin types are
     * non-null, so each call must pass all three.
     */
    @PUT("/group/id/{groupId}/info")
    fun updateGroupInfo(
        @Path("groupId") groupId: Int,
        @Query("name") name: String,
        @Query("intro") intro: String,
        @Query("icon") icon: String
    ): Deferred<BaseResponse<Any>>

    /**
     * A POST with no body; the group id in the path is the only input.
     */
    @POST("/group/id/{groupId}/enter")
    fun enterGroup(@Path("groupId") groupId: Int): Deferred<BaseResponse<Any>>

    /**
     * Despite the name levelGroup, it posts to the leave path.
     */
    @POST("/group/id/{groupId}/leave")
    fun levelGroup(@Path("groupId") groupId: Int): Deferred<BaseResponse<Any>>

    /**
     * Both the group id and the member uid are path segments of the DELETE.
     */
    @DELETE("/group/id/{groupId}/member/{uid}")
    fun deleteMember(@Path("groupId") groupId: Int, @Path("uid") uid: String): Deferred<BaseResponse<Any>>

    /**
     * The admin is added by a POST to this path; deleteAdmin below removes one with a DELETE on
     * the same path plus /remove.
     */
    @POST("/group/id/{groupId}/admin/{uid}")
    fun setAdmin(@Path("groupId") groupId: Int, @Path("uid") uid: String): Deferred<BaseResponse<Any>>

    /**
     * Uses a DELETE on the admin path with /remove appended, not a DELETE on the path setAdmin
     * posts to.
     */
    @DELETE("/group/id/{groupId}/admin/{uid}/remove")
    fun deleteAdmin(@Path("groupId") groupId: Int, @Path("uid") uid: String): Deferred<BaseResponse<Any>>

    /** isMute 1 mutes the group's notifications, 0 turns them back on. */
    @PUT("/group/id/{groupId}/mute")
    fun setGroupUnNotify(@Path("groupId") groupId: Int, @Query("isMute") isMute: Int): Deferred<BaseResponse<Any>>

    /** Body: {"mute"}: 1 mutes the group's notifications, 0 turns them back on. */
    @PUT("/group/id/{groupId}/mute/body")
    fun setGroupUnNotify(@Path("groupId") groupId: Int, @Body body: RequestBody): Deferred<BaseResponse<Any>>

    /** The groups the user muted. */
    @GET("/group/muted")
    fun isSetGroupUnNotify(): Deferred<BaseResponse<LGroupUnNotifyResult>>
}
