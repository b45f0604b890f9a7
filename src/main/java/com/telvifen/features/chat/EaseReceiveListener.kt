/*
 * Declares one callback per room event, which ChatRoomHomeActivity implements. Most callbacks
 * carry the acting user as an LUserBean. Others carry only a uid, a seat index, a motion id,
 * music, a lottery winner, a keep-time value or text, and some carry nothing.
 */
package com.telvifen.features.chat

import com.message.presentation.model.response.LLotteryWinner
import com.message.presentation.model.response.LMusicInfo
import com.message.presentation.model.response.LUserBean
import com.telvifen.features.chatroom.bean.KeepTimeBean

/**
 * The room events EaseCommunityManager decodes from the command messages of the room it listens
 * to; user is the sender, as its "userInfo" attribute tells.
 */
interface EaseReceiveListener {
    fun onEnterRoom(user: LUserBean)
    fun onExitRoom(user: LUserBean)
    /**
     * micIndex arrives as a String, not as a number.
     */
    fun onInviteMicro(inviterId: String, micIndex: String)
    fun onApplyMicro(user: LUserBean)
    fun onDismissRoom()
    fun onCloseMicro(user: LUserBean)
    fun onRemoveUser(targetUid: String)
    fun onMuteAll()
    fun onAgreeMicro(user: LUserBean)
    fun onRejectMicro(user: LUserBean)
    fun onBreakMicro(user: LUserBean)
    fun onOpenMicro()
    fun onPlayMotion(uid: String, motionId: String)
    fun onLotteryJoin(user: LUserBean)
    fun onJoinMicroSuccess(user: LUserBean)
    fun onPlayMusic(musicInfo: LMusicInfo)
    fun onCloseRoom()
    /**
     * ChatRoomHomeActivity prints path as the name of the one given a heart, and marks targetUid's
     * seat.
     */
    fun onUserNotice(user: LUserBean, targetUid: String, path: String)
    /**
     * ChatRoomHomeActivity stores toUid as the room announcement, so this argument is used as
     * text.
     */
    fun onUserMessage(user: LUserBean, toUid: String)
    fun onLotteryStart()
    fun onLotteryStop()
    fun onLotteryWinner(winner: LLotteryWinner)
    fun onRoomUpdated(targetUid: String)
    fun onKeepTime(user: LUserBean, keepTime: KeepTimeBean)
    fun onMicroRelease(user: LUserBean)
    fun onAnnounce(content: String)
}
