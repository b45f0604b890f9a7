package com.telvifen.features.chatroom.nav

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.TextureView
import android.view.View
import android.webkit.URLUtil
import androidx.core.content.ContextCompat
import com.message.presentation.base.BaseActivity
import com.message.presentation.model.response.LChatRoomInfo
import com.message.presentation.model.response.LinkMic
import com.message.presentation.util.StringUtils
import com.message.presentation.view.toast.ToastUtils
import java.io.File
import java.io.FileOutputStream

/**
 * Helpers of the chat room: music links in shared text, picture urls, the permissions a room
 * needs, seats and the share picture.
 */
object ChatMusicParser {

    /** What a voice room needs granted. */
    private val PERMISSIONS = arrayOf(Manifest.permission.RECORD_AUDIO)

    val chatRoomCheck: ChatRoomCheck get() = ChatRoomCheck

    /**
     * The playlist link in a music app's share text: from "http" to just before the
     * "(来自@网易云音乐)" tail; null when the text holds no such link.
     */
    fun extractLink(text: String): String? {
        val start = text.indexOf("http")
        val end = text.indexOf("(来自@网易云音乐)")
        return if (start > -1 && end > 1 && end - 1 > start) text.substring(start, end - 1) else null
    }

    fun isNetworkUrl(url: String?): Boolean = URLUtil.isNetworkUrl(url)

    fun preventRepeatClick(view: View, time: Long) = StringUtils.preventRepeatClick(view, time)

    fun hasPermissions(activity: Activity): Boolean = PERMISSIONS.all {
        ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED
    }

    object ChatRoomCheck {

        /** The guest seat of uid in the room, null when uid is not on the mic. */
        fun findLinkMic(uid: String, chatRoomInfo: LChatRoomInfo): LinkMic? =
            chatRoomInfo.linkMic?.firstOrNull { it.user?.uid == uid }

        /**
         * Runs block once the microphone may be used, asking the user first when it may not. A
         * refusal runs nothing.
         */
        fun checkMicPermission(activity: Activity, block: () -> Unit) {
            if (hasPermissions(activity)) {
                block()
                return
            }
            (activity as? BaseActivity)?.reqPermission(PERMISSIONS, BaseActivity.PermissionCallback { granted ->
                if (granted) block() else ToastUtils.makeText("需要录音权限才能使用语音房间").show()
            })
        }

        /**
         * Draws the room as shown into a JPEG in the cache and returns its path, "" when the room
         * has no size yet. The avatar stage is a TextureView, which a software draw leaves empty, so
         * while it shows (the avatar rooms; liveType tells which layout the room has) its current
         * frame is drawn over it.
         */
        @Suppress("UNUSED_PARAMETER")
        fun captureShareImage(root: View, texture: TextureView, liveType: Int): String {
            if (root.width <= 0 || root.height <= 0) return ""
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            root.draw(canvas)
            if (texture.isShown && texture.isAvailable) {
                texture.bitmap?.let {
                    val rootPos = IntArray(2)
                    val texturePos = IntArray(2)
                    root.getLocationInWindow(rootPos)
                    texture.getLocationInWindow(texturePos)
                    canvas.drawBitmap(it, (texturePos[0] - rootPos[0]).toFloat(), (texturePos[1] - rootPos[1]).toFloat(), null)
                }
            }
            val file = File(root.context.cacheDir, "chat_room_share.jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            bitmap.recycle()
            return file.absolutePath
        }
    }
}
