/*
 * Opens ChatRoomHomeActivity from several entry points and passes the room's details as intent
 * extras keyed by the EXT_ constants. Every entry method first returns without doing anything when
 * the session is restricted. It then builds and launches the intent inside
 * ChatFuncBtnFactory.runWithPermission. The one exception is when enterStudyRoom finds a room
 * still open: it waits for that room to be released and retries. Callers must pass an Activity as
 * the context, because each path casts it.
 */
package com.telvifen.features.chatroom.nav

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import com.telvifen.features.chatroom.ChatRoomHomeActivity
import com.telvifen.model.apimodels.ChatRoomApiStore
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.LChatRoomInfo
import java.io.Serializable

class ChatRoomNav {
    /**
     * The companion is named Launcher, and launcher and Companion both return this same object, so
     * either name reaches these methods.
     */
    companion object Launcher {
        const val EXT_IS_PRIVATE = "ext_is_private"
        const val EXT_IS_ONLYSELF = "ext_is_onlyself"
        const val EXT_ROOM_ID = "ext_roomId"
        const val EXT_CHATROOM_ID = "ext_chatroom_id"
        const val EXT_TITLE = "ext_title"
        const val EXT_BG_URL = "ext_bg_url"
        const val EXT_ROOM_TYPE = "ext_room_type"
        const val EXT_ENTER_TYPE = "ext_enter_type"
        const val EXT_FROM = "ext_from"

        /**
         * Values stored under EXT_FROM to say where entry began; enterChatHomeFromList always uses
         * FROM_WORLD_LIST.
         */
        const val FROM_FOLLOW_LIST = "from_follow_list"
        const val FROM_WORLD_LIST = "from_world_list"
        const val FROM_IM = "from_im"
        const val FROM_MAIN = "from_main"

        /**
         * Values for EXT_ROOM_TYPE; the study-room paths always put LIVE_TYPE_STUDY_ROOM.
         */
        const val LIVE_TYPE_LIVE_ROOM = 1
        const val LIVE_TYPE_STUDY_ROOM = 2

        /**
         * Values for EXT_ENTER_TYPE; enterStudyRoom defaults to ENTER_BY_INVITE.
         */
        const val ENTER_BY_INVITE = 1
        const val ENTER_BY_MATCH = 2

        /** The launcher under the names some callers use. */
        val launcher: Launcher get() = this

        @JvmField
        val Companion: Launcher = this

        /**
         * This overload has no default, so every caller must pass inviteType, and that value may
         * be null.
         */
        fun start(context: Context, roomId: String, from: String, inviteType: Int?) = enterStudyRoom(context, roomId, from, inviteType)

        /** A study room just created: see enterChatHome. */
        fun enterStudyRoom(context: Context, title: String, bgUrl: String, roomId: String, chatRoomId: String) =
            enterChatHome(context, title, bgUrl, roomId, chatRoomId)

        fun enterChatHomeFromList(context: Context, chatRoomInfo: LChatRoomInfo) {
            if (ApiManager.session.isRestricted()) {
                return
            }
            ChatFuncBtnFactory.runWithPermission(context as Activity) {
                val intent = Intent(context, ChatRoomHomeActivity::class.java)
                intent.putExtra(EXT_IS_PRIVATE, false)
                intent.putExtra(EXT_FROM, FROM_WORLD_LIST)
                intent.putExtra(EXT_TITLE, chatRoomInfo.title)
                // The background URL extra is null when the room info has no theme.
                intent.putExtra(EXT_BG_URL, chatRoomInfo.theme?.url)
                // The room's liveType goes under the EXT_IS_ONLYSELF key, as in
                // enterChatHomeAndFinish.
                intent.putExtra(EXT_IS_ONLYSELF, chatRoomInfo.liveType)
                intent.putExtra(EXT_ROOM_ID, chatRoomInfo.roomId)
                intent.putExtra(EXT_CHATROOM_ID, chatRoomInfo.chatRoomId)
                ActivityNavigator.launchIntent(context, intent)
            }
        }

        fun enterStudyRoom(
            context: Context,
            roomId: String,
            from: String,
            inviteType: Int? = ENTER_BY_INVITE
        ) {
            if (ApiManager.session.isRestricted()) {
                return
            }
            // While a room instance still exists, nothing is launched yet. The code subscribes to
            // hasRoomSubject, and when it reports false it schedules a fresh call after 500 ms.
            // That fresh call checks hasRoomInstance again, so it either launches or waits once
            // more.
            if (ChatRoomApiStore.create().hasRoomInstance) {
                // Wait until the current room is released, then retry entering.
                ChatRoomApiStore.create().hasRoomSubject.subscribe { hasRoom ->
                    if (!hasRoom) {
                        // This runs on the first false value, before the retry is posted.
                        ChatRoomApiStore.create().hasRoomSubject.onDestroy()
                        // The no-argument Handler posts to the looper of the thread that received
                        // the false value.
                        Handler().postDelayed({
                            enterStudyRoom(context, roomId, from, inviteType)
                        }, 500)
                    }
                }
            } else {
                ChatFuncBtnFactory.runWithPermission(context as Activity) {
                    val intent = Intent(context, ChatRoomHomeActivity::class.java)
                    intent.putExtra(EXT_ROOM_ID, roomId)
                    intent.putExtra(EXT_IS_PRIVATE, false)
                    intent.putExtra(EXT_FROM, from)
                    intent.putExtra(EXT_ROOM_TYPE, LIVE_TYPE_STUDY_ROOM)
                    // The cast picks the Serializable overload of putExtra, which accepts null,
                    // because Int? has no nullable putExtra overload of its own.
                    intent.putExtra(EXT_ENTER_TYPE, inviteType as Serializable?)
                    ActivityNavigator.launchIntent(context, intent)
                }
            }
        }

        fun enterChatHome(
            context: Context,
            title: String,
            bgUrl: String,
            roomId: String,
            chatRoomId: String
        ) {
            if (ApiManager.session.isRestricted()) return
            ChatFuncBtnFactory.runWithPermission(context as Activity) {
                // The event is recorded only when the permission block actually runs, just before
                // launch.
                ApiManager.tracker.trackEvent("joinRoomSuccess")
                val intent = Intent(context, ChatRoomHomeActivity::class.java)
                intent.putExtra(EXT_TITLE, title)
                intent.putExtra(EXT_BG_URL, bgUrl)
                intent.putExtra(EXT_ROOM_ID, roomId)
                intent.putExtra(EXT_CHATROOM_ID, chatRoomId)
                intent.putExtra(EXT_ROOM_TYPE, LIVE_TYPE_STUDY_ROOM)
                ActivityNavigator.launchIntent(context, intent)
            }
        }

        fun enterChatHomeAndFinish(
            context: Context,
            title: String,
            bgUrl: String,
            isPrivate: Boolean,
            liveType: Int,
            roomId: String,
            chatRoomId: String
        ) {
            if (ApiManager.session.isRestricted()) return
            ChatFuncBtnFactory.runWithPermission(context as Activity) {
                val intent = Intent(context, ChatRoomHomeActivity::class.java)
                intent.putExtra(EXT_IS_PRIVATE, isPrivate)
                intent.putExtra(EXT_TITLE, title)
                intent.putExtra(EXT_BG_URL, bgUrl)
                intent.putExtra(EXT_IS_ONLYSELF, liveType)
                intent.putExtra(EXT_ROOM_ID, roomId)
                intent.putExtra(EXT_CHATROOM_ID, chatRoomId)
                ActivityNavigator.launchIntent(context, intent)
                (context as Activity).finish()
            }
        }
    }
}
