package com.message.presentation.model.response

import android.os.Parcel
import android.os.Parcelable

/**
 * A voice chat room or study room: its host, the guests on the mic (linkMic), tags, cities,
 * background theme and the state the server reports for the asking user (isFollow, isMineHost).
 * liveType tells the kind of room, micSwitch whether the host's mic is open (1).
 */
class LChatRoomInfo(
    var roomId: String? = null,
    var chatRoomId: String? = null,
    var title: String? = null,
    var type: Int = 0,
    var liveType: Int = 0,
    var personNum: Int = 0,
    var micSwitch: Int = 0,
    var isFollow: Int = 0,
    var isMineHost: Boolean = false,
    var host: Host? = null,
    var linkMic: MutableList<LinkMic>? = null,
    var tags: List<LLiveTag>? = null,
    var city: List<GroupCity>? = null,
    var theme: LChatThemeBg? = null
) : Parcelable {

    /** The host as the room lists them, with the likes they got in it. */
    class Host(
        var uid: String? = null,
        var userName: String? = null,
        var portrait: String? = null,
        var sex: Int = 0,
        var likeNum: Int = 0,
        var liked: Int = 0
    ) {
        fun toUserBean() = LUserBean(uid, userName, null, portrait, sex).also {
            it.likeNum = likeNum
            it.liked = liked
        }
    }

    /** The likes the host or a guest on the mic got in this room; -1 when uid is neither. */
    fun getPraiseCount(uid: String): Int {
        if (host?.uid == uid) return host?.likeNum ?: -1
        return linkMic?.firstOrNull { it.user?.uid == uid }?.user?.likeNum ?: -1
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = JsonParcelCreator.write(parcel, this)

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LChatRoomInfo> = JsonParcelCreator(LChatRoomInfo::class.java)
    }
}
