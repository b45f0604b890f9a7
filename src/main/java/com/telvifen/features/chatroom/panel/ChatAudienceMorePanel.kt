/*
 * A bottom-sliding panel of chat room functions for an audience member, built on a RelativeLayout.
 * Clicks on its buttons are published as ChatFuncCodes integers on funClickSubject, and permission
 * notices go out as text on sendSysMsg. The public constructor inflates the layout, selects the
 * live or study sub-layout and binds listeners. refreshView decides which mic action the switch
 * shows and stores it in micResId, which the mic click handler and refreshViewRegularly both
 * branch on. show and hide slide the root view in from and out to 180dp away.
 */
package com.telvifen.features.chatroom.panel

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.telvifen.R
import com.telvifen.features.chatroom.controller.ChatFuncCodes
import com.telvifen.features.chatroom.util.LchatContainerUtil
import com.telvifen.general.App
import com.message.presentation.components.EventSubject
import com.message.presentation.general.BaseActivity
import com.message.presentation.model.response.LChatRoomInfo
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.LTextView

/**
 * Only the three-argument constructor is public, so every outside caller goes through the full
 * build sequence.
 */
class ChatAudienceMorePanel: RelativeLayout {

    companion object {

    }

    /**
     * Audio on/off flag. clickAudio toggles it, refreshViewOnMic forces it to true and
     * refreshViewRegularly sets it from micSwitch; refreshView reads it to pick the audio icon and
     * label.
     */
    var isAudioOnline = false

    /**
     * Assigned in onCreate from either the study or the live layout. Reading these before onCreate
     * throws UninitializedPropertyAccessException.
     */
    lateinit var ivChatFuncsAudio: ImageView
    lateinit var tvChatFuncsAudio: TextView
    lateinit var chatFuncsAudio: LinearLayout

    /**
     * A value of 2 selects the study layout in onCreate; any other value selects the live layout.
     */
    var roomType = 1
    var chatRoomInfo: LChatRoomInfo? = null

    var funClickSubject: EventSubject<Int> = EventSubject()
    var sendSysMsg: EventSubject<String> = EventSubject()

    /**
     * Stays -1 until refreshView sets a drawable. While it is -1 the mic switch click matches no
     * branch and publishes nothing.
     */
    var micResId: Int = -1



    private constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    private constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    /**
     * The order matters: findViewById only works after initView inflates the layout, and
     * bindAction needs chatFuncsAudio, which onCreate assigns.
     */
    constructor(context: Context, roomType: Int, chatRoomInfo: LChatRoomInfo) : this(context, null) {
        this.chatRoomInfo = chatRoomInfo
        this.roomType = roomType
        this.initView()
        this.onCreate()
        this.bindAction()
    }


    private fun bindAction() {
        // Every handler first calls preventFastClick with 300 and then publishes its code.
        findViewById<LinearLayout>(R.id.llt_keep_time).setOnClickListener {
            StringUtils.preventFastClick(it,300)
            funClickSubject.onNext(ChatFuncCodes.FUNC_KEEP_TIME)
        }

        findViewById<LinearLayout>(R.id.ic_hide_name).setOnClickListener {
            StringUtils.preventFastClick(it,300)
            funClickSubject.onNext(ChatFuncCodes.FUNC_HIDE_NAME)
        }

        // The study and live layouts are both inflated with one of them hidden, so each paired
        // button publishes the same code.
        findViewById<LinearLayout>(R.id.chat_setting_study).setOnClickListener {
            StringUtils.preventFastClick(it,300)
            funClickSubject.onNext(ChatFuncCodes.FUNC_SETTING)
        }

        findViewById<LinearLayout>(R.id.chat_setting).setOnClickListener {
            StringUtils.preventFastClick(it,300)
            funClickSubject.onNext(ChatFuncCodes.FUNC_SETTING)
        }

        findViewById<LinearLayout>(R.id.chat_media_study).setOnClickListener {
            StringUtils.preventFastClick(it,300)
            funClickSubject.onNext(ChatFuncCodes.FUNC_MEDIA)
        }

        findViewById<LinearLayout>(R.id.chat_media).setOnClickListener {
            StringUtils.preventFastClick(it,300)
            funClickSubject.onNext(ChatFuncCodes.FUNC_MEDIA)
        }

        chatFuncsAudio.setOnClickListener {
            StringUtils.preventFastClick(it,300)
            clickAudio()
        }

        findViewById<LinearLayout>(R.id.switch_mic).setOnClickListener {
            StringUtils.preventFastClick(it,300)
            // The click is derived from the drawable currently shown. For example, after
            // refreshView(4102) micResId is ic_chat_apply_mic, so a click publishes
            // FUNC_APPLY_MIC.
            when (micResId) {
                R.drawable.ic_off_mic -> funClickSubject.onNext(ChatFuncCodes.FUNC_OFF_MIC)
                R.drawable.ic_chat_apply_mic -> funClickSubject.onNext(ChatFuncCodes.FUNC_APPLY_MIC)
                R.drawable.ic_chat_cancel_apply_mic -> funClickSubject.onNext(ChatFuncCodes.FUNC_CANCEL_APPLY_MIC)
            }
        }
    }

    /**
     * Turning audio on requires RECORD_AUDIO. When it is missing, the host is cast to BaseActivity
     * to request it, and the state flips only if the request is granted. A denial changes nothing
     * and publishes nothing. Turning audio off needs no check.
     */
    private fun clickAudio() {
        if (!isAudioOnline) {
            if (ActivityCompat.checkSelfPermission(App.instance, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                (context as BaseActivity).reqPermission(arrayOf(Manifest.permission.RECORD_AUDIO), object : BaseActivity.PermissionCallback{
                    override fun onResult(result: Boolean) {
                        if (result) {
                            // Only the path through the permission request also emits a system
                            // message before switching audio on.
                            sendSysMsg.onNext("录音权限已打开")
                            isAudioOnline = !isAudioOnline
                            funClickSubject.onNext(ChatFuncCodes.FUNC_AUDIO_ON)
                            ivChatFuncsAudio.setImageResource(
                                R.drawable.ic_chat_audio_on
                            )
                            tvChatFuncsAudio.text = "开麦"
                        }
                    }
                })
            } else {
                isAudioOnline = !isAudioOnline
                funClickSubject.onNext(ChatFuncCodes.FUNC_AUDIO_ON)
                ivChatFuncsAudio.setImageResource(
                    R.drawable.ic_chat_audio_on
                )
                tvChatFuncsAudio.text = "开麦"
            }
        } else {
            isAudioOnline = !isAudioOnline
            funClickSubject.onNext(ChatFuncCodes.FUNC_AUDIO_OFF)
            ivChatFuncsAudio.setImageResource(R.drawable.ic_chat_audio_off)
            tvChatFuncsAudio.text = "闭麦"
        }
    }

    /**
     * Sets audio on before refreshing so refreshView draws the on icon. Both 4101 and 4099 share
     * the same branch in refreshView, so liveType only changes the code that is passed in.
     */
    fun refreshViewOnMic() {
        isAudioOnline = true
        if (chatRoomInfo != null && chatRoomInfo!!.liveType == 3) {
            refreshView(4101)
        } else {
            refreshView(4099)
        }
    }

    /**
     * ui数据刷新
     */
    fun refreshView(type: Int) {
        // Both controls are hidden first. A type outside 4099, 4101, 4102 and 4103 therefore
        // leaves both hidden and micResId unchanged.
        findViewById<LinearLayout>(R.id.switch_mic).visibility = View.GONE
        chatFuncsAudio.visibility = View.GONE
        when (type) {
            4099, 4101 -> {
                findViewById<LinearLayout>(R.id.switch_mic).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_switch_mic).setImageResource(R.drawable.ic_off_mic)
                findViewById<LTextView>(R.id.tv_switch_mic).text = "下麦"
                micResId = R.drawable.ic_off_mic
                // The audio toggle is shown only in the off-mic state; types 4102 and 4103 keep it
                // hidden.
                chatFuncsAudio.visibility = View.VISIBLE
                ivChatFuncsAudio.setImageResource(if (isAudioOnline) R.drawable.ic_chat_audio_on else R.drawable.ic_chat_audio_off)
                tvChatFuncsAudio.text = if (isAudioOnline) "开麦" else "闭麦"
            }
            // Shows the apply action and records it, so the next mic click publishes
            // FUNC_APPLY_MIC.
            4102 -> {
                findViewById<LinearLayout>(R.id.switch_mic).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_switch_mic).setImageResource(R.drawable.ic_chat_apply_mic)
                findViewById<LTextView>(R.id.tv_switch_mic).text = "上麦"
                micResId = R.drawable.ic_chat_apply_mic
            }
            // Shows the cancel action, so the next mic click publishes FUNC_CANCEL_APPLY_MIC.
            4103 -> {
                findViewById<LinearLayout>(R.id.switch_mic).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_switch_mic).setImageResource(R.drawable.ic_chat_cancel_apply_mic)
                findViewById<LTextView>(R.id.tv_switch_mic).text = "取消上麦"
                micResId = R.drawable.ic_chat_cancel_apply_mic
            }
        }
    }


    fun initView(){
        LayoutInflater.from(context).inflate(R.layout.panel_chat_audience_setting, this)
    }

    fun onCreate(){
        if (roomType == 2) {
            findViewById<RelativeLayout>(R.id.rlt_live_room).visibility = View.INVISIBLE
            findViewById<RelativeLayout>(R.id.rlt_study_room).visibility = View.VISIBLE
            ivChatFuncsAudio = findViewById(R.id.iv_chat_funcs_audio_study)
            tvChatFuncsAudio = findViewById(R.id.tv_chat_funcs_audio_study)
            chatFuncsAudio = findViewById(R.id.chat_funcs_audio_study)
        } else {
            findViewById<RelativeLayout>(R.id.rlt_live_room).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rlt_study_room).visibility = View.INVISIBLE
            ivChatFuncsAudio = findViewById(R.id.iv_chat_funcs_audio)
            tvChatFuncsAudio = findViewById(R.id.tv_chat_funcs_audio)
            chatFuncsAudio = findViewById(R.id.chat_funcs_audio)
        }
    }

    /**
     * If the panel is already visible, returns without refreshing. Otherwise the content is
     * refreshed before the root becomes visible, so the first frame already shows the new state.
     */
    fun show(type: Int) {
        if (findViewById<RelativeLayout>(R.id.other_setting_root_view).visibility == View.VISIBLE) { //如果已经显示，则无事发生
            return
        }
        refreshView(type)
        findViewById<RelativeLayout>(R.id.other_setting_root_view).visibility = VISIBLE
        findViewById<RelativeLayout>(R.id.other_setting_root_view).alpha = 1.0f
        // The pre-draw listener runs once after layout and removes itself so later frames do not
        // restart the slide.
        findViewById<RelativeLayout>(R.id.other_setting_root_view).viewTreeObserver
            .addOnPreDrawListener(object: ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    findViewById<RelativeLayout>(R.id.other_setting_root_view).viewTreeObserver
                        .removeOnPreDrawListener(this)
                    // Slides the panel from 180dp above its place down to 0.
                    ViewAnimator.translateY(
                        findViewById<RelativeLayout>(R.id.other_setting_root_view),
                        -DensityUtils.dp2px(180.0f),
                        0.0f,
                        object : ViewAnimator.AnimationEndListener{
                            override fun animEnd() {
                                //啥也不处理
                            }
                        })
                    // Returning false skips the current frame, which avoids one frame of the panel
                    // drawn at its final position before the animation starts.
                    return false
                }
            })

    }

    /**
     * When the root is already GONE this returns at once and listener is never called. Otherwise
     * listener runs only after the slide ends and the root is set to GONE.
     */
    fun hide(listener: () -> Unit = {}) {
        if (findViewById<RelativeLayout>(R.id.other_setting_root_view).visibility == View.GONE) return
        ViewAnimator.translateY(
            findViewById<RelativeLayout>(R.id.other_setting_root_view),
            0.0f,
            DensityUtils.dp2px(180.0f),
            object : ViewAnimator.AnimationEndListener {
                override fun animEnd() {
                    findViewById<RelativeLayout>(R.id.other_setting_root_view).visibility = GONE
                    listener()
                }
            }
        )
    }

    fun isShowing(): Boolean {
        // Because the root is only set to GONE after the hide animation finishes, this still
        // returns true while the panel is sliding out.
        return findViewById<RelativeLayout>(R.id.other_setting_root_view).visibility == View.VISIBLE
    }

    fun onResume() {
        //没东西
    }

    fun onPause() {
        //没东西
    }

    fun onDestroy() {
        // Only funClickSubject is torn down here.
        funClickSubject.onDestroy()
    }

    /**
     * Keeps the mic switch in line with the room data. With no link-mic entry of my own, an on-mic
     * panel falls back to the apply state. With an entry, the audio flag follows micSwitch == 1,
     * and the view is rebuilt when it is not already in the on-mic state or the flag changed.
     */
    fun refreshViewRegularly(chatRoomInfo: LChatRoomInfo) {
        // For example, with a link-mic entry whose micSwitch is 1 while isAudioOnline is false,
        // audioChanged is true, the flag becomes true and refreshView(4101) redraws the audio icon
        // as on. With no entry and micResId set to apply or cancel, the view is left unchanged.
        this.chatRoomInfo = chatRoomInfo
        val msg = LchatContainerUtil.findMyLinkMic(chatRoomInfo)
        if (msg == null) {
            if (micResId == R.drawable.ic_off_mic) {
                refreshView(4102)
            }
        } else {
            val audioChanged = isAudioOnline != (msg.micSwitch == 1)
            isAudioOnline = msg.micSwitch == 1
            if (micResId != R.drawable.ic_off_mic || audioChanged) {
                refreshView(4101)
            }
        }
    }


}
