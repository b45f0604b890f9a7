/*
 * Declares the city group-chat endpoints as a Retrofit interface, and every call returns a
 * Deferred of BaseResponse to await. Group ids are Int path segments, and member actions name the
 * group in the path and the member by uid.
 */
package com.message.presentation.apis

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.LCityDetailResult
import com.message.presentation.model.response.LGroupUnNotifyResult
import kotlinx.coroutines.Deferred
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * City group chats.
 */
interface GroupChatApi {

    /**
     * cityId fills {cityId}, and the detail comes back as LCityDetailResult.
     */
    @GET("/groupchat/continent/{cityId}")
    fun getContinentDetail(@Path("cityId") cityId: Int): Deferred<BaseResponse<LCityDetailResult>>

    /**
     * Sends no body, so the path alone, for example /groupchat/12/join, names the group.
     */
    @POST("/groupchat/{groupId}/join")
    fun joinGroup(@Path("groupId") groupId: Int): Deferred<BaseResponse<Any>>

    /**
     * Works like joinGroup but at /leave, and its payload is typed Any.
     */
    @POST("/groupchat/{groupId}/leave")
    fun levelGroup(@Path("groupId") groupId: Int): Deferred<BaseResponse<Any>>

    /** Body: {"name", "intro", "icon"}. */
    @PUT("/groupchat/{groupId}")
    fun updateGroupInfo(@Path("groupId") groupId: Int, @Body body: RequestBody): Deferred<BaseResponse<Any>>

    /** Body: {"uid"}. */
    @POST("/groupchat/{groupId}/admin")
    fun setGroupAdmin(@Path("groupId") groupId: Int, @Body body: RequestBody): Deferred<BaseResponse<Any>>

    /**
     * Both ids go in the path, for example /groupchat/12/member/abc.
     */
    @DELETE("/groupchat/{groupId}/member/{uid}")
    fun deleteMember(@Path("groupId") groupId: Int, @Path("uid") uid: String): Deferred<BaseResponse<Any>>

    /**
     * Takes no arguments, and the muted groups come back as LGroupUnNotifyResult.
     */
    @GET("/groupchat/muted")
    fun getGroupUnNotifyList(): Deferred<BaseResponse<LGroupUnNotifyResult>>
}
