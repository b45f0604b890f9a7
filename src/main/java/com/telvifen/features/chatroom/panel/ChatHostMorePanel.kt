/*
 * Builds a chat room host's panel of extra functions. It inflates one layout that holds a
 * live-room variant and a study-room variant, shows the one that matches roomType, and reports
 * every tap as a function code on funClickSubject. The public constructor must run onCreate,
 * initView and bindAction in that order, because the later two look up views that exist only after
 * inflation. The mic toggle keeps isAudioOnline, the icon and the label in step, and
 * refreshViewRegularly later resyncs them from room info. show and hide only change the visibility
 * of setting_root_view, and hide animates the panel out first.
 */
package com.telvifen.features.chatroom.panel

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.telvifen.R
import com.telvifen.features.chatroom.controller.ChatFuncCodes
import com.telvifen.general.App
import com.message.presentation.components.ApiManager
import com.message.presentation.components.EventSubject
import com.message.presentation.general.BaseActivity
import com.message.presentation.model.response.LChatRoomInfo
import com.message.presentation.util.ClickUtils
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.MicUtil
import com.message.presentation.util.ViewAnimator

/**
 * The two AttributeSet constructors are private, so this panel can only be created in code, with a
 * room type and room info.
 */
@SuppressLint("ViewConstructor")
class ChatHostMorePanel : RelativeLayout {

    /**
     * A value of 2 selects the study-room layout; any other value, including this default of 1,
     * selects the live-room layout.
     */
    var roomType: Int = 1
    /**
     * Replaced on each refreshViewRegularly call. The lottery tap reads it for the room id sent
     * with the analytics event.
     */
    var chatRoomInfo: LChatRoomInfo? = null

    /**
     * Carries ChatFuncCodes values to whoever subscribes; the panel itself never acts on a tap
     * except for the mic toggle.
     */
    var funClickSubject = EventSubject<Int>()
    /**
     * Emits a system message once, after a RECORD_AUDIO request made from the mic button is
     * granted.
     */
    var sendSysMsg = EventSubject<String>()

    /**
     * Points at the live-room or study-room mic icon, depending on roomType; initView assigns both
     * this and the label before any use.
     */
    lateinit var ivChatFuncsAudio: ImageView
    lateinit var tvChatFuncsAudio: TextView

    /**
     * Starts from MicUtil.isMicEnabled() in initView. Later it changes through the mic button or
     * through refreshViewRegularly.
     */
    var isAudioOnline = false

    /**
     * Inflation must come first, since initView and bindAction both use findViewById on the
     * inflated children.
     */
    constructor(context: Context, roomType: Int, chatRoomInfo: LChatRoomInfo) : this(context, null) {
        this.roomType = roomType
        this.chatRoomInfo = chatRoomInfo
        onCreate()
        initView()
        bindAction()
    }

    private constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    private constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * The panel counts as showing only when the root is VISIBLE; INVISIBLE and GONE both give
     * false.
     */
    fun isShowing(): Boolean {
        return findViewById<RelativeLayout>(R.id.setting_root_view).visibility == View.VISIBLE
    }

    /**
     * Listeners are bound for both layout variants whatever roomType is, so the live-room and
     * study-room buttons emit the same codes. Each tap first calls ClickUtils.debounce with 300
     * ms.
     */
    @SuppressLint("SetTextI18n")
    private fun bindAction() {
        findViewById<LinearLayout>(R.id.chat_setting).setOnClickListener { view ->
            ClickUtils.debounce(view, 300)
            funClickSubject.onNext(ChatFuncCodes.codes.setting)
        }

        findViewById<LinearLayout>(R.id.chat_setting_study).setOnClickListener { view ->
            ClickUtils.debounce(view, 300)
            funClickSubject.onNext(ChatFuncCodes.codes.setting)
        }

        // A tap on the root backdrop asks the subscriber to dismiss the panel; the panel does not
        // hide itself here.
        findViewById<RelativeLayout>(R.id.setting_root_view).setOnClickListener { view ->
            ClickUtils.debounce(view, 300)
            funClickSubject.onNext(ChatFuncCodes.codes.dismiss)
        }


        findViewById<LinearLayout>(R.id.music_platform).setOnClickListener { view ->
            ClickUtils.debounce(view, 300)
            funClickSubject.onNext(ChatFuncCodes.codes.musicPlatform)
        }
        findViewById<LinearLayout>(R.id.music_platform_study).setOnClickListener { view ->
            ClickUtils.debounce(view, 300)
            funClickSubject.onNext(ChatFuncCodes.codes.musicPlatform)
        }

        findViewById<LinearLayout>(R.id.announcement).setOnClickListener { view ->
            ClickUtils.debounce(view, 300)
            funClickSubject.onNext(ChatFuncCodes.codes.announcement)
        }

        findViewById<LinearLayout>(R.id.chat_media).setOnClickListener { view ->
            ClickUtils.debounce(view, 300)
            funClickSubject.onNext(ChatFuncCodes.codes.chatMedia)
        }

        findViewById<LinearLayout>(R.id.chat_media_study).setOnClickListener { view ->
            ClickUtils.debounce(view, 300)
            funClickSubject.onNext(ChatFuncCodes.codes.chatMedia)
        }

        findViewById<LinearLayout>(R.id.ic_hide_name).setOnClickListener { view ->
            ClickUtils.debounce(view, 300)
            funClickSubject.onNext(ChatFuncCodes.codes.hideName)
        }
        // The lottery tap logs an analytics event with the current room id, which may be null if
        // no room info is set, before emitting its code.
        findViewById<LinearLayout>(R.id.llt_lucky).setOnClickListener { view ->
            ClickUtils.debounce(view, 300)
            ApiManager.analytics()
                .logCoreTrackEvent("clickLottery", "room_id", chatRoomInfo?.roomId)
            funClickSubject.onNext(ChatFuncCodes.codes.lottery)
        }

        // Both mic buttons run the same toggle; only the views chosen in initView are updated.
        findViewById<LinearLayout>(R.id.chat_funcs_audio).setOnClickListener { view ->
            ClickUtils.debounce(view, 300)
            clickAudioBtn()
        }
        findViewById<LinearLayout>(R.id.chat_funcs_audio_study)
            .setOnClickListener { view ->
                ClickUtils.debounce(view, 300)
                clickAudioBtn()
            }

        findViewById<LinearLayout>(R.id.llt_keep_time).setOnClickListener { view ->
            ClickUtils.debounce(view, 300)
            funClickSubject.onNext(ChatFuncCodes.codes.keepTime)
        }
    }


    /**
     * When the mic is off, RECORD_AUDIO must be granted before the panel emits micOn. When it is
     * on, the panel emits micOff at once with no permission check.
     */
    private fun clickAudioBtn() {
        // 仅在开麦时才申请录音权限
        if (!isAudioOnline) {
            // The permission is checked against the application context. The request itself goes
            // through the hosting BaseActivity.
            if (ActivityCompat.checkSelfPermission(
                    App.instance(),
                    Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                (context as BaseActivity).reqPermission(
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    object : BaseActivity.PermissionCallback {
                        // A denial leaves isAudioOnline, the icon and the label unchanged, and
                        // nothing is emitted.
                        override fun onResult(granted: Boolean) {
                            if (!granted) {
                                return
                            }
                            sendSysMsg.onNext("录音权限已打开")
                            isAudioOnline = !isAudioOnline
                            funClickSubject.onNext(ChatFuncCodes.codes.micOn)
                            ivChatFuncsAudio.setImageResource(
                                R.drawable.ic_chat_audio_on
                            )
                            tvChatFuncsAudio.text = "开麦"
                        }
                    }
                )
            } else {
                // The permission is already held, so the panel switches to on straight away, as
                // the granted callback does.
                isAudioOnline = !isAudioOnline
                funClickSubject.onNext(ChatFuncCodes.codes.micOn)
                ivChatFuncsAudio.setImageResource(
                    R.drawable.ic_chat_audio_on
                )
                tvChatFuncsAudio.text = "开麦"
            }
        } else {
            isAudioOnline = !isAudioOnline
            funClickSubject.onNext(ChatFuncCodes.codes.micOff)
            ivChatFuncsAudio.setImageResource(
                R.drawable.ic_chat_audio_off
            )
            tvChatFuncsAudio.text = "闭麦"
        }
    }

    /**
     * Inflates the layout into this view as parent; the constructor calls it before the other
     * setup steps.
     */
    fun onCreate() {
        LayoutInflater.from(context).inflate(R.layout.panel_chat_host_setting, this)
    }

    /**
     * Chooses which variant's mic views become ivChatFuncsAudio and tvChatFuncsAudio, then draws
     * them in the current mic state.
     */
    private fun initView() {
        isAudioOnline = MicUtil.isMicEnabled()

        // Example: roomType 2 shows rlt_study_room and binds the "_study" mic views, while
        // roomType 1 shows rlt_live_room.
        if (roomType == 2) {
            findViewById<RelativeLayout>(R.id.rlt_live_room).visibility = INVISIBLE
            findViewById<RelativeLayout>(R.id.rlt_study_room).visibility = VISIBLE
            ivChatFuncsAudio = findViewById(R.id.iv_chat_funcs_audio_study)
            tvChatFuncsAudio = findViewById(R.id.tv_chat_funcs_audio_study)

        } else {
            findViewById<RelativeLayout>(R.id.rlt_live_room).visibility = VISIBLE
            findViewById<RelativeLayout>(R.id.rlt_study_room).visibility = INVISIBLE
            ivChatFuncsAudio = findViewById(R.id.iv_chat_funcs_audio)
            tvChatFuncsAudio = findViewById(R.id.tv_chat_funcs_audio)
        }

        ivChatFuncsAudio.setImageResource(
            if (isAudioOnline) R.drawable.ic_chat_audio_on else R.drawable.ic_chat_audio_off
        )
        tvChatFuncsAudio.text = if (isAudioOnline) "开麦" else "闭麦"
    }


    /**
     * Returns early if the root is already VISIBLE. Otherwise it makes the root visible at full
     * opacity and registers SettingPreDrawListener, which runs before the next draw.
     */
    fun show() {
        if (findViewById<RelativeLayout>(R.id.setting_root_view).visibility == View.VISIBLE) {
            return
        }
        findViewById<RelativeLayout>(R.id.setting_root_view).visibility = View.VISIBLE
        // Opacity is reset to 1, so a show after an earlier hide starts fully opaque.
        findViewById<RelativeLayout>(R.id.setting_root_view).alpha = 1f

        val rltContainer = findViewById<RelativeLayout>(R.id.setting_root_view)
        val viewTreeObserver = rltContainer.viewTreeObserver

        viewTreeObserver.addOnPreDrawListener(
            SettingPreDrawListener(
                rltContainer,
                viewTreeObserver,
                this
            )
        )
    }

    /**
     * If the root is already GONE, the function returns without running the listener. Otherwise
     * the listener runs only after the slide-out ends.
     */
    fun hide(listener: () -> Unit = {}) {
        if (findViewById<RelativeLayout>(R.id.setting_root_view).visibility == View.GONE) {
            return
        }

        // The panel slides between 0 and 180 dp converted to pixels. The root becomes GONE only in
        // the end callback.
        ViewAnimator.slideOut(
            findViewById<RelativeLayout>(R.id.setting_root_view),
            0f,
            DensityUtils.dpToPx(180f),
            object :
                ViewAnimator.AnimationEndListener {
                override fun animEnd() {
                    findViewById<RelativeLayout>(R.id.setting_root_view).visibility =
                        View.GONE
                    listener()
                }
            }
        )
    }


    /**
     * Only funClickSubject is torn down here.
     */
    fun onDestroy() {
        funClickSubject.onDestroy()
    }

    // 周期性，需要进行数据刷新和赋值
    fun refreshViewRegularly(chatRoomInfo: LChatRoomInfo) {
        // The room info is stored even for non-hosts. Only the mic sync below depends on being the
        // host.
        this.chatRoomInfo = chatRoomInfo

        if (!chatRoomInfo.isMineHost) {
            return
        }
        // A micSwitch of exactly 1 means on; every other value means off.
        val audioEnable = chatRoomInfo.micSwitch == 1
        // The views are redrawn only when the state differs. No code is emitted, because this just
        // mirrors room state rather than a user action.
        if (isAudioOnline != audioEnable) {
            isAudioOnline = audioEnable

            ivChatFuncsAudio.setImageResource(
                if (isAudioOnline) R.drawable.ic_chat_audio_on else R.drawable.ic_chat_audio_off
            )
            tvChatFuncsAudio.text = if (isAudioOnline) "开麦" else "闭麦"


        }
    }


    /**
     * No work is needed on pause or resume.
     */
    fun onPause() {
    }

    fun onResume() {

    }

    /**
     * The companion object is declared empty.
     */
    companion object
}
