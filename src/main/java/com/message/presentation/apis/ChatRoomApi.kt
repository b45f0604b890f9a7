package com.message.presentation.apis

import com.message.presentation.components.db.entities.ChatMusicListBean
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LAddVirtualCoinResult
import com.message.presentation.model.response.LAudienceResult
import com.message.presentation.model.response.LChatRoomInfo
import com.message.presentation.model.response.LCreateChatRoomResult
import com.message.presentation.model.response.LJoinLotteryResult
import com.message.presentation.model.response.LListResult
import com.message.presentation.model.response.LLotteryWinner
import com.message.presentation.model.response.LMatchRoomInfo
import com.message.presentation.model.response.LRoomListItem
import com.message.presentation.model.response.LStartLotteryResult
import com.message.presentation.model.response.LUserBean
import com.message.presentation.model.response.LVirtualNameResult
import kotlinx.coroutines.Deferred
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Voice chat rooms and study rooms. Most bodies are flat JSON objects of strings, named at each
 * method.
 */
interface ChatRoomApi {

    // ---- room lists

    @GET("/chatroom/list")
    fun getRoomList(@Query("page") page: Int, @Query("size") size: Int): Deferred<BaseResponse<LListResult<LRoomListItem>>>

    @GET("/chatroom/list/friends")
    fun getRoomListByFriends(): Deferred<BaseResponse<LListResult<LChatRoomInfo>>>

    // ---- creating and opening rooms

    /** Body: LCreateChatRoomRequest. */
    @POST("/chatroom")
    fun createChatRoom(@Body body: RequestBody): Deferred<BaseResponse<LCreateChatRoomResult>>

    @POST("/chatroom/create")
    fun requestCreateChatRoom(
        @Query("title") title: String,
        @Query("liveType") liveType: Int,
        @Query("isPrivate") isPrivate: Boolean,
        @Query("themeUrl") themeUrl: String,
        @Query("themeName") themeName: String,
        @Query("tags") tags: List<String>?
    ): Deferred<BaseResponse<LCreateChatRoomResult>>

    @POST("/chatroom/study")
    fun createStudyRoom(): Deferred<BaseResponse<LChatRoomInfo>>

    @POST("/chatroom/study/create")
    fun requestCreateStudyRoom(): Deferred<BaseResponse<LChatRoomInfo>>

    @GET("/chatroom/room/{roomId}")
    fun loadChatRoomInfo(@Path("roomId") roomId: String): Deferred<BaseResponse<LChatRoomInfo>>

    @GET("/chatroom/room/{roomId}/info")
    fun requestChatRoomInfo(@Path("roomId") roomId: String): Deferred<BaseResponse<LChatRoomInfo>>

    /** Body: {"roomId"}; the host closes the room. */
    @POST("/chatroom/dismiss")
    fun dismissRoomWithAnchor(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    // ---- settings (the host's)

    /** Body: LSettingChatRoomRequest, {"notice"} or {"isPublic"}. */
    @PUT("/chatroom/setting")
    fun updateRoomSetting(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /** Body: {"openRecommendAlert", ...}. */
    @POST("/chatroom/setting/update")
    fun requestUpdateChatRoomSetting(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /** Body: {"declaration"}. */
    @POST("/chatroom/notice/update")
    fun requestUpdateChatRoomNotice(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /** Body: {"permission"}. */
    @POST("/chatroom/permission/update")
    fun requestUpdateMatchPermission(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    // ---- entering and leaving

    /** Body: {"roomId"}. */
    @POST("/chatroom/audience/enter")
    fun enterRoomWithAudience(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /** Body: {"roomId"}. */
    @POST("/chatroom/audience/exit")
    fun exitRoomWithAudience(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /** Body: {"roomId", "source"}. */
    @POST("/chatroom/study/enter")
    fun enterRoomForStudy(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /** Body: {"roomId"}. */
    @POST("/chatroom/study/exit")
    fun exitRoomForStudy(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    @POST("/chatroom/study/apply")
    fun applyJoinStudyRoom(): Deferred<BaseResponse<Any>>

    @GET("/chatroom/study/match")
    fun matchStudyRoom(): Deferred<BaseResponse<LMatchRoomInfo>>

    /** status: whether the user took the matched room. */
    @POST("/chatroom/study/room/{roomId}/match")
    fun syncMatchResult(@Path("roomId") roomId: String, @Query("status") status: Int): Deferred<BaseResponse<Any>>

    /** The host of a study room removes a user. */
    @POST("/chatroom/study/remove/{uid}")
    fun removeUserForStudy(@Path("uid") uid: String): Deferred<BaseResponse<Any>>

    // ---- audience

    /** type: the list (all, asking for the mic, on the mic). */
    @GET("/chatroom/room/{roomId}/audience")
    fun getAudienceListByPage(
        @Path("roomId") roomId: String,
        @Query("type") type: Int,
        @Query("page") page: Int
    ): Deferred<BaseResponse<LAudienceResult>>

    /** nums: page size. */
    @GET("/chatroom/room/{roomId}/audience/list")
    fun getAudienceAllList(
        @Path("roomId") roomId: String,
        @Query("type") type: Int,
        @Query("nums") nums: Int,
        @Query("page") page: Int
    ): Deferred<BaseResponse<LAudienceResult>>

    @GET("/chatroom/room/{roomId}/sofa/sum")
    fun sofaSumForAnchor(@Path("roomId") roomId: String): Deferred<BaseResponse<LAudienceResult>>

    @GET("/chatroom/user/{userId}")
    fun loadDialogInfo(@Path("userId") userId: String): Deferred<BaseResponse<LUserBean>>

    /** The user's anonymous name in the room. */
    @GET("/chatroom/room/{roomId}/virtualName")
    fun queryVirtualName(@Path("roomId") roomId: String): Deferred<BaseResponse<LVirtualNameResult>>

    /** Body: LVirtualNameRequest. */
    @POST("/chatroom/virtualName")
    fun queryVirtualName(@Body body: RequestBody): Deferred<BaseResponse<LVirtualNameResult>>

    // ---- the mic

    /** Body: {"roomId"}; an audience member asks for the mic. */
    @POST("/chatroom/mic/apply")
    fun applyMicroWithAudience(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /** Body: {"roomId"}. */
    @POST("/chatroom/mic/apply/cancel")
    fun cancleApplyMicroWithAudience(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /** Body: {"uid"}; the host takes the user onto the mic. */
    @POST("/chatroom/mic/agree/anchor")
    fun agreeMicroWithAnchor(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /** Body: {"roomId"}; the audience member takes the host's invitation. */
    @POST("/chatroom/mic/agree/audience")
    fun agreeMicroWithAudience(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /** Body: {"roomId"}; the user leaves the mic. */
    @POST("/chatroom/mic/break")
    fun breakMicroWithAudience(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /** Body: {"roomId", "switch"}. */
    @POST("/chatroom/mic/switch")
    fun switchMicroWithUser(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    @POST("/chatroom/room/{roomId}/anchor/cancel")
    fun cancelApplyAnchor(@Path("roomId") roomId: String): Deferred<BaseResponse<Any>>

    @POST("/chatroom/room/{roomId}/anchor/confirm")
    fun confirmToAnchor(@Path("roomId") roomId: String): Deferred<BaseResponse<Any>>

    @POST("/chatroom/room/{roomId}/sofa/invite/{uid}")
    fun inviteAudiencetoSofa(@Path("uid") uid: String, @Path("roomId") roomId: String): Deferred<BaseResponse<Any>>

    @POST("/chatroom/room/{roomId}/sofa/kick/{uid}")
    fun kickSofaAnchor(@Path("uid") uid: String, @Path("roomId") roomId: String): Deferred<BaseResponse<Any>>

    /** Body: AnchorPost. */
    @POST("/chatroom/room/{roomId}/sofa/kick")
    fun kickSofaAnchor(@Body body: RequestBody, @Path("roomId") roomId: String): Deferred<BaseResponse<Any>>

    // ---- music

    /** Body: {"url"}; parses a music list page into its songs. */
    @POST("/chatroom/music/parse")
    fun parseMusic(@Body body: RequestBody): Deferred<BaseResponse<ChatMusicListBean>>

    // ---- lottery and coins

    /** Body: {"roomId"}. */
    @POST("/chatroom/lottery/start")
    fun startLottery(@Body body: RequestBody): Deferred<BaseResponse<LStartLotteryResult>>

    /** Body: {"roomId"}. */
    @POST("/chatroom/lottery/join")
    fun joinLottery(@Body body: RequestBody): Deferred<BaseResponse<LJoinLotteryResult>>

    @GET("/chatroom/lottery/winner")
    fun loadLotteryWinner(@Query("roomId") roomId: String?): Deferred<BaseResponse<LLotteryWinner>>

    /** Body: {"focusTime"} in seconds. */
    @POST("/chatroom/coin/keepTime")
    fun addVirtualCoinByKeepTime(@Body body: RequestBody): Deferred<BaseResponse<LAddVirtualCoinResult>>

    @POST("/chatroom/coin/keepTime/{secTime}")
    fun addVirtualCoinByKeepTime(@Path("secTime") secTime: Long): Deferred<BaseResponse<LAddVirtualCoinResult>>
}
