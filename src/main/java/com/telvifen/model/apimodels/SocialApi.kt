package com.telvifen.model.apimodels

import com.telvifen.model.beans.LFollowCount
import com.telvifen.model.beans.LMsgCount
import com.telvifen.model.beans.LPraiseInfo
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.FeedBean
import com.message.presentation.model.response.LCommentResult
import com.message.presentation.model.response.LHashTagResult
import com.message.presentation.model.response.LHeartBeatBean
import com.message.presentation.model.response.LListResult
import com.message.presentation.model.response.LPublishComment
import kotlinx.coroutines.Deferred
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The endpoints FeedApiStore, FollowsApiStore and LikeApiStore call beyond the shared interfaces
 * of com.message.presentation.apis: the feed and its comments, follows, likes and reports.
 * Reached through ApiManager.apiProvider().create(SocialApi::class.java).
 */
interface SocialApi {

    /** The recommended feed. */
    @GET("/feed")
    fun feedList(@Query("page") page: Int, @Query("pageSize") pageSize: Int): Deferred<BaseResponse<LListResult<FeedBean>>>

    /** The feed of the users the user follows. */
    @GET("/feed/follow")
    fun followFeedList(@Query("page") page: Int, @Query("pageSize") pageSize: Int): Deferred<BaseResponse<LListResult<FeedBean>>>

    @GET("/feed/hashtag/{hashTagId}")
    fun hashTagFeedList(
        @Path("hashTagId") hashTagId: Long,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Deferred<BaseResponse<LListResult<FeedBean>>>

    @GET("/feed/user/{uid}")
    fun userFeedList(
        @Path("uid") uid: String,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Deferred<BaseResponse<LListResult<FeedBean>>>

    @GET("/feed/id/{postId}")
    fun feedDetail(@Path("postId") postId: String): Deferred<BaseResponse<FeedBean>>

    @POST("/feed/id/{postId}/like")
    fun praiseFeed(@Path("postId") postId: String): Deferred<BaseResponse<Any>>

    @DELETE("/feed/id/{postId}")
    fun deleteFeed(@Path("postId") postId: String): Deferred<BaseResponse<Any>>

    /** One hashtag, as the only item of the list. */
    @GET("/hashtag/id/{hashTagId}")
    fun hashTag(@Path("hashTagId") hashTagId: Long): Deferred<BaseResponse<LHashTagResult>>

    @GET("/feed/id/{postId}/comments")
    fun commentList(
        @Path("postId") postId: String,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int
    ): Deferred<BaseResponse<LCommentResult>>

    /** The comments other users made in reply to the user's comments. */
    @GET("/comments/replies")
    fun replyCommentList(@Query("page") page: Int, @Query("pageSize") pageSize: Int): Deferred<BaseResponse<LCommentResult>>

    /** Body: {postId, replyId (the comment answered, or null), content}. */
    @POST("/comments")
    fun publishComment(@Body body: RequestBody): Deferred<BaseResponse<LPublishComment>>

    @DELETE("/comments/id/{commentId}")
    fun deleteComment(@Path("commentId") commentId: String): Deferred<BaseResponse<Any>>

    @GET("/users/follows/count")
    fun followCount(): Deferred<BaseResponse<LFollowCount>>

    /** Body: {uid, follow (true follows, false unfollows), from}. */
    @POST("/users/follows")
    fun followSide(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /** The new likes, fans and visitors since the user last looked. */
    @GET("/users/me/news")
    fun msgCount(): Deferred<BaseResponse<LMsgCount>>

    /** Body: {target (user, moment or voice), and its ids}. */
    @POST("/reports")
    fun report(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /** The likes the user received; total is how many in all. */
    @GET("/users/me/likes")
    fun heartBeatList(@Query("page") page: Int, @Query("pageSize") pageSize: Int): Deferred<BaseResponse<LListResult<LHeartBeatBean>>>

    /** Body: {uid}; befriends the user of a friend link. */
    @POST("/users/friends")
    fun addFriend(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /** Body: {roomId, uids}; answers uid -> 1 for each like counted. */
    @POST("/chatroom/like")
    fun praiseInChat(@Body body: RequestBody): Deferred<BaseResponse<HashMap<String, Int>>>

    @GET("/chatroom/like")
    fun chatPraiseInfo(@Query("uid") uid: String, @Query("roomId") roomId: String): Deferred<BaseResponse<LPraiseInfo>>

    /** Body: {bottleId, type}. */
    @POST("/bottle/like")
    fun praiseBottle(@Body body: RequestBody): Deferred<BaseResponse<Any>>
}

internal fun socialApi(): SocialApi = ApiManager.apiProvider().create(SocialApi::class.java)
