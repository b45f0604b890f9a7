/*
 * Declares the user endpoints as a Retrofit interface, and every method returns a Deferred of
 * BaseResponse to await. Users are named by String ids in the path and batches by one comma-joined
 * ids query. Profile writes go as a JSON RequestBody.
 */
package com.message.presentation.apis

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.FollowBean
import com.message.presentation.model.response.LCheckUserPrivacyResult
import com.message.presentation.model.response.LHonorList
import com.message.presentation.model.response.LListResult
import com.message.presentation.model.response.LPrivacySetting
import com.message.presentation.model.response.LUserBean
import com.message.presentation.model.response.LUsersResult
import kotlinx.coroutines.Deferred
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Users: profiles, follows, black list and privacy.
 */
interface UserApi {

    /**
     * Posts with no body or arguments, and the payload is typed Any.
     */
    @POST("/users/logout")
    fun logout(): Deferred<BaseResponse<Any>>

    /**
     * userId fills the path, while getUserByUid below reaches /profile for an id with extra
     * options.
     */
    @GET("/users/id/{userId}")
    fun getUserById(@Path("userId") userId: String): Deferred<BaseResponse<LUserBean>>

    /**
     * Both flags always go out as query values, for example ?withFollow=true&withHonor=false, next
     * to the uid in the path.
     */
    @GET("/users/id/{uid}/profile")
    fun getUserByUid(
        @Path("uid") uid: String,
        @Query("withFollow") withFollow: Boolean,
        @Query("withHonor") withHonor: Boolean
    ): Deferred<BaseResponse<LUserBean>>

    /** ids: uids joined by commas. */
    @GET("/users/batch")
    fun getUsersById(@Query("ids") ids: String): Deferred<BaseResponse<LUsersResult>>

    /** Body: LUserUpdateInfo. */
    @PUT("/users/me")
    fun updateUserInfo(@Body body: RequestBody): Deferred<BaseResponse<Any>>

    /** type 3: the friends (users who follow each other). */
    @GET("/users/follows")
    fun getFollowList(@Query("type") type: Int): Deferred<BaseResponse<LListResult<FollowBean>>>

    /** The uids that blocked the user or that the user blocked. */
    @GET("/users/blacklist")
    fun blackList(): Deferred<BaseResponse<List<String>>>

    /**
     * The payload is a plain Boolean for the given userId.
     */
    @GET("/users/id/{userId}/freezed")
    fun userIsFreezed(@Path("userId") userId: String): Deferred<BaseResponse<Boolean>>

    /**
     * uid fills the path, and the honors come back as LHonorList.
     */
    @GET("/users/id/{uid}/honors")
    fun loadUserHonorByUid(@Path("uid") uid: String): Deferred<BaseResponse<LHonorList>>

    /**
     * Reads the settings under /users/me, whereas userPrivacy below checks one key for another
     * uid.
     */
    @GET("/users/me/privacy")
    fun getUserPrivacy(): Deferred<BaseResponse<LPrivacySetting>>

    /** key: "chatSetting" or "feedSetting". */
    @GET("/users/id/{uid}/privacy")
    fun userPrivacy(@Path("uid") uid: String, @Query("key") key: String): Deferred<BaseResponse<LCheckUserPrivacyResult>>
}
