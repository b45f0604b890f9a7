package com.telvifen.features.chatroom.bean

import com.message.presentation.model.response.LChatRoomInfo
import com.message.presentation.model.response.LUserBean
import com.message.presentation.model.response.LinkMic

/**
 * One seat of a six-seat room. A freed seat (reset) keeps the last user's data but no longer counts
 * as occupied. praiseState 1 means the current user has given a heart; isPraising marks the heart
 * that is to be animated.
 */
class LinkMicItem {
    var isOccupied = false
    var micSwitch = 1
    var uid: String? = null
    var hadSuit = 0
    var identityCode: String? = null
    var portrait: String? = null
    var sex = 0
    var userName: String? = null
    var likeNum = 0
    var praiseState = 0
    var isPraising = false
    val isPraiseAnim: Boolean get() = isPraising
    var isAnimating = false
    var animStartTime = -1L

    /** The seat's user as a bean. */
    val user: LUserBean
        get() = LUserBean(uid, userName, null, portrait, sex, identityCode, hadSuit).also {
            it.likeNum = likeNum
            it.liked = praiseState
        }

    fun isGirl(): Boolean = sex == 2

    fun setHost(host: LChatRoomInfo.Host, micSwitch: Int) {
        isOccupied = true
        this.micSwitch = micSwitch
        uid = host.uid
        userName = host.userName
        portrait = host.portrait
        sex = host.sex
        likeNum = host.likeNum
        praiseState = host.liked
    }

    fun setLinkMic(linkMic: LinkMic) {
        val user = linkMic.user ?: return
        isOccupied = true
        micSwitch = linkMic.micSwitch
        uid = user.uid
        hadSuit = user.hadSuit
        identityCode = user.identityCode
        portrait = user.portrait
        sex = user.sex
        userName = user.userName
        likeNum = user.likeNum
        praiseState = user.liked
    }

    fun reset() {
        isOccupied = false
        micSwitch = 1
    }
}
