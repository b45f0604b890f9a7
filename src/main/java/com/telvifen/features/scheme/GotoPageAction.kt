/*
 * Opens an app page named by the "name" parameter of a scheme action. The target is MainActivity
 * when that activity is alive and SplashActivity otherwise, carrying a SchemeBean under
 * "ext_schema_bean" that names the page and holds its ids. A missing name, a missing required key
 * or an unknown name returns without starting anything.
 */
package com.telvifen.features.scheme

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.telvifen.features.home.decorate.album.DecoSuitAlbumLockingActivity
import com.telvifen.general.MainActivity
import com.telvifen.init.SplashActivity
import com.telvifen.model.beans.SchemeBean
import com.message.presentation.components.ApiManager
import com.message.presentation.util.StringUtils

/**
 * 跳转页面
 */
class GotoPageAction : SchemeHandler {
    private val TAG = "GotoPageAction"

    companion object {
        const val EXT_FROM = "ext_from"
        const val EXT_ROOM_ID = "ext_roomId"
        const val EXT_TARGET_ID = "ext_targetId"
    }

    override fun handle(context: Context, params: Map<String, String>) {
        val pageName = params["name"]
        if (StringUtils.isEmpty(pageName)) {
            // 页面名称不可为null
            return
        }
        var intent: Intent
        if (ApiManager.activityManager().isActivityAlive(MainActivity::class.java)) {
            intent = Intent(context, MainActivity::class.java)
        } else {
            intent = Intent(context, SplashActivity::class.java)
        }
        // NEW_TASK lets a context that isn't an Activity start the page; CLEAR_TOP removes
        // activities above the target if it is already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        when (pageName) {
            "friends" -> {
                // Only the key's presence is checked, so an empty friendUid still opens the page.
                if (!(params.containsKey("friendUid"))) {
                    // 必要key不全
                    return
                }
                val bean = SchemeBean.ofSchemaBean("friends_with_uid_page")
                bean.setFriendUid(params["friendUid"])
                intent.putExtra("ext_schema_bean", bean as Parcelable)
                context.startActivity(intent)
            }
            "inviteCode" -> {
                if (!(params.containsKey("code"))) {
                    // 必要key不全
                    return
                }
                val bean = SchemeBean.ofSchemaBean("fill_in_invite_code_page")
                bean.setCode(params["code"])
                intent.putExtra("ext_schema_bean", bean as Parcelable)
                context.startActivity(intent)
            }
            "inviteToChatRoom" -> {
                // No key is required here: without chatRoomId the study room page gets only
                // roomId, so {roomId=5} gives study_room_page for room 5; with it, chat_room_page
                // gets both ids, and a missing roomId is passed as null.
                var bean: SchemeBean? = null
                if (!params.containsKey("chatRoomId")) {
                    bean = SchemeBean.ofSchemaBean("study_room_page")
                    bean!!.setRoomId(params["roomId"])
                } else {
                    bean = SchemeBean.ofSchemaBean("chat_room_page")
                    bean!!.setRoomId(params["roomId"])
                    bean!!.setChatRoomId(params["chatRoomId"])
                }
                intent.putExtra("ext_schema_bean", bean as Parcelable)
                context.startActivity(intent)
            }
            "suitUnlock" -> {
                // Runs only while MainActivity is alive, and the new intent carries neither the
                // bean nor the flags set above.
                if (!ApiManager.activityManager().isActivityAlive(MainActivity::class.java)) {
                    return
                }
                intent = Intent(context, DecoSuitAlbumLockingActivity::class.java)
                context.startActivity(intent)
            }
        }
    }

}
