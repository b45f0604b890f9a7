/*
 * Base class for the chat room controllers, one per live type. setupComponents supplies the audio
 * engine controller and the presenter. The class also keeps praise and unpraise drawables, an
 * event subject for repeated praise and a flag for full mic seats. Mic, praise, volume and
 * lifecycle hooks are no-ops here, and subclasses override the ones they support. getLiveType,
 * getOnMicUserInfo and isOnMic must be given by every subclass.
 */
package com.telvifen.features.chatroom.controller

import android.graphics.drawable.Drawable
import com.telvifen.R
import com.telvifen.features.chatroom.ChatRoomHomePresenter
import com.telvifen.general.App
import com.message.presentation.components.EventSubject
import com.message.presentation.model.response.LChatRoomInfo
import com.message.presentation.model.response.LUserBean
import java.util.Arrays

abstract class LiveTypeViewController {
    companion object {
        /**
         * Values returned by getLiveType; TYPE_UNKNOW is -1, outside the 4097 to 4099 range of the
         * known types.
         */
        const val TYPE_UNKNOW = -1
        const val TYPE_ONE = 4097
        const val TYPE_TWO = 4098
        const val TYPE_SIX = 4099

        /**
         * Six mic drawables: index 0 is the host icon and indexes 1 to 5 follow in seat order. As
         * a companion var, this list is shared by every controller instance.
         */
        var ids = Arrays.asList(R.drawable.ic_mic_host, R.drawable.ic_mic_one, R.drawable.ic_mic_two, R.drawable.ic_mic_three, R.drawable.ic_mic_four, R.drawable.ic_mic_five)
    }

    /**
     * Null until setupComponents runs; it also backs getMicStatusCallback.
     */
    var audioEngineController: AudioEngineController? = null

    var chatHomePresenter: ChatRoomHomePresenter? = null

    var isMicrOpen = false

    /**
     * Both drawables are loaded from the application resources when the controller is constructed,
     * so App.inst() must already be set up by then.
     */
    private var praiseDrawable: Drawable = App.inst().resources.getDrawable(R.drawable.ic_praise)
    private var unpraiseDrawable: Drawable = App.inst().resources.getDrawable(R.drawable.ic_unpraise)

    fun getPraiseDrawable(): Drawable = praiseDrawable

    fun getUnpraiseDrawable(): Drawable = unpraiseDrawable

    fun setupComponents(audioController: AudioEngineController, chatHomePresenter: ChatRoomHomePresenter) {
        this.audioEngineController = audioController
        this.chatHomePresenter = chatHomePresenter
    }

    /**
     * Released in onDestroy.
     */
    private var repeatPraise: EventSubject<String> = EventSubject()

    fun getRepeatPraise(): EventSubject<String> = repeatPraise

    /** Set while every guest seat is taken. */
    private var micSeatFull = false

    fun setMicSeatFull(isFull: Boolean) {
        micSeatFull = isFull
    }

    fun isMicSeatFull(): Boolean = micSeatFull

    /** Joins or leaves the mic in the audio engine for the current user; null before setupComponents. */
    fun getMicStatusCallback(): MicStatusCallback? = audioEngineController

    /**
     * Subclasses that override this should call super, or repeatPraise is never destroyed.
     */
    open fun onDestroy() {
        repeatPraise.onDestroy()
    }

    open fun onPause() {

    }

    open fun onResume() {

    }

    open fun init(roomInfo: LChatRoomInfo) {

    }


    open fun playMotion(uid: String, motionId: String) {

    }

    open fun refreshViewRegularly(chatRoomInfo: LChatRoomInfo) {

    }

    open fun onOpenMicroFormUser(userBean: LUserBean) {}

    open fun onMic(userBean: LUserBean) {

    }


    abstract fun getLiveType(): Int

    abstract fun getOnMicUserInfo(): HashMap<String, Pair<Int, LUserBean>>

    /**
     * The default is false, so invitations are refused unless a subclass allows them.
     */
    open fun isCanInvitedToMic(): Boolean {
        return false
    }

    open fun userDoPraise(fromUid: String, toUid: String) {

    }

    open fun onCloseMicroFormUser(userBean: LUserBean) {}

    abstract fun isOnMic(uid: String): Boolean

    /**
     * Null by default, meaning no user was taken off the mic.
     */
    open fun offMicByUid(uid: String): LUserBean? {
        return null
    }

    open fun offMic(userBean: LUserBean) {
    }

    open fun userVolumeChange(uid: String, volumeValue: Int) {
    }

    open fun playSelfVolumeAnim(isEnable: Boolean) {
    }
}
