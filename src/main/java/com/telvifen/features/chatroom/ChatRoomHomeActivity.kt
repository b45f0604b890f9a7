/*
 * Drives one voice room from entry to exit. startInit reads the extras and asks for the room; only
 * a successful first answer reaches setupRoom. setupRoom builds the presenter, the audio engine,
 * exactly one seat view (LiveTypeViewController or LinkMicAdapter), the panels and the store
 * observers, then joins the IM room and the audio and starts two main-thread loops: a room reload
 * every 5 s and a self-volume check every 500 ms. Changes arrive from user taps through
 * onFuncClick, from IM commands through the listener methods and from the reload through
 * applyRoomInfo, and each is applied to whichever seat view exists. isLeaving is the shared stop
 * flag that several late callbacks check.
 */
package com.telvifen.features.chatroom

import android.Manifest
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.Chronometer
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.features.chat.EaseCommunityManager
import com.telvifen.features.chat.EaseReceiveListener
import com.telvifen.features.chatroom.bean.KeepTimeBean
import com.telvifen.features.chatroom.bean.LinkMicItem
import com.telvifen.features.chatroom.bean.UserChatStatus
import com.telvifen.features.chatroom.controller.AudioEngineController
import com.telvifen.features.chatroom.controller.ChatFuncCodes
import com.telvifen.features.chatroom.controller.ChatRoomOnlySelfController
import com.telvifen.features.chatroom.controller.LiveTypeViewController
import com.telvifen.features.chatroom.dialog.AudienceInfoDialog
import com.telvifen.features.chatroom.dialog.ChatAudienceAnnounceDialog
import com.telvifen.features.chatroom.dialog.ChatHostAnnounceDialog
import com.telvifen.features.chatroom.dialog.InviteAnchorDialog
import com.telvifen.features.chatroom.dialog.JoinLotteryDialog
import com.telvifen.features.chatroom.dialog.LotteryMachineDialog
import com.telvifen.features.chatroom.dialog.LucklyNumLotteryDialog
import com.telvifen.features.chatroom.dialog.UserVirtualNameDialog
import com.telvifen.features.chatroom.invite.ApplyToMicListFragment
import com.telvifen.features.chatroom.invite.AudienceListFragment
import com.telvifen.features.chatroom.music.MixMusicListener
import com.telvifen.features.chatroom.nav.ChatRoomNav
import com.telvifen.features.chatroom.panel.ChatAudienceMorePanel
import com.telvifen.features.chatroom.panel.ChatHostMorePanel
import com.telvifen.features.chatroom.panel.ChatPraisePanel
import com.telvifen.features.chatroom.panel.ChatRoomEmojiPanel
import com.telvifen.features.chatroom.panel.ChatRoomMusicPanel
import com.telvifen.features.chatroom.panel.ShareFunsPanel
import com.telvifen.features.chatroom.panel.media.ImageMediaAdapter
import com.telvifen.features.chatroom.panel.media.MediaDirAdapte
import com.telvifen.features.reportchatside.ReportChatSideActivity
import com.telvifen.model.apimodels.ChatRoomApiStore
import com.telvifen.model.apimodels.LikeApiStore
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.components.ApiManager
import com.message.presentation.components.EventSubject
import com.message.presentation.general.BaseActivity
import com.message.presentation.model.response.LChatBean
import com.message.presentation.model.response.LChatRoomInfo
import com.message.presentation.model.response.LLotteryWinner
import com.message.presentation.model.response.LMusicInfo
import com.message.presentation.model.response.LUserBean
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.view.toast.ToastUtils

/**
 * The voice chat room (and study room) screen. It loads the room, joins its audio (the live-room
 * engine) and its IM chat room, shows the seats (the avatar stage for one host and one guest, or
 * six seats), the chat, and the function panels, and follows the room: IM commands for what
 * happens at once, and a periodic reload of the room for the seats the server holds.
 *
 * Extras: see ChatRoomNav (room id, IM chat room id, title, background, room type, enter type).
 */
class ChatRoomHomeActivity : BaseActivity(), EaseReceiveListener {

    /**
     * One store per screen. startInit sets its hasRoomInstance, and onDestroy clears it again and
     * closes the store.
     */
    private val chatRoomApiStore: ChatRoomApiStore = ChatRoomApiStore.create()
    /**
     * Main-looper handler for both periodic runnables and the delayed lottery fetch;
     * removeCallbacksAndMessages(null) in leaveRoom and onDestroy cancels all three at once.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var roomId = ""
    /**
     * May still be empty after startInit; setupRoom then fills it from the loaded room.
     */
    private var chatRoomId = ""
    private var roomType = ChatRoomNav.LIVE_TYPE_LIVE_ROOM
    /**
     * Passed unchanged to enterRoomWithAudience.
     */
    private var enterType = ChatRoomNav.ENTER_BY_INVITE
    /**
     * Null until the first load succeeds; many handlers return early while it is null, and every
     * successful reload replaces it.
     */
    private var roomInfo: LChatRoomInfo? = null
    /**
     * Wall-clock time of entry, handed to confirmExitRoom when the user backs out.
     */
    private var enterTime = 0L
    /**
     * Set by leaveRoom or onDestroy and never cleared. It makes leaveRoom run only once and lets
     * late network and IM-join callbacks drop their results.
     */
    private var isLeaving = false

    private var presenter: ChatRoomHomePresenter? = null
    /**
     * Null until setupRoom; every use is null-safe, so audio calls made before setup do nothing.
     */
    private var audioEngine: AudioEngineController? = null

    /** The avatar stage of a room with one host and one guest; null in a six-seat room. */
    private var viewController: LiveTypeViewController? = null

    /** The seats of a six-seat room; null in an avatar room. */
    private var linkMicAdapter: LinkMicAdapter? = null
    /**
     * Handed to LinkMicAdapter; every emission shows the repeat-heart toast, and onDestroy closes
     * the subject.
     */
    private val repeatPraise = EventSubject<String>()

    /**
     * A tap on a line hands its uid to onChatItemClick; the second callback opens the
     * anonymous-name dialog for that line.
     */
    private val chatAdapter = ChatAdapter({ uid -> onChatItemClick(uid) }, { bean -> showVirtualName(bean) })

    private var hostPanel: ChatHostMorePanel? = null
    private var audiencePanel: ChatAudienceMorePanel? = null
    private var emojiPanel: ChatRoomEmojiPanel? = null
    private var praisePanel: ChatPraisePanel? = null
    private var sharePanel: ShareFunsPanel? = null
    private var musicPanel: ChatRoomMusicPanel? = null
    private var hostAnnounceDialog: ChatHostAnnounceDialog? = null
    private var mediaAdapter: ImageMediaAdapter? = null
    private var mediaDirAdapter: MediaDirAdapte? = null

    /** The announcement as last set in this room. */
    private var notice = ""

    /** While set, the user's messages carry virtualName instead of the real name. */
    private var isHideName = false
    /**
     * Name returned by queryVirtualName. It is kept after anonymity is switched off but is
     * attached to messages only while isHideName is set.
     */
    private var virtualName = ""

    /** An audience member's request for the mic that the host has not answered yet. */
    private var isApplying = false

    /** When the user's keep-time clock started, 0 while it is not running. */
    private var keepTimeStart = 0L
    /**
     * Non-null while this user's music is mixed in. onMixFinished advances to the next track only
     * while it is set, and a host sends it to each newcomer in onEnterRoom.
     */
    private var playingMusic: LMusicInfo? = null

    /**
     * Reloads the room, then re-posts itself, so the room is polled every 5 s until the handler is
     * cleared; setupRoom posts the first run.
     */
    private val refreshRunnable = object : Runnable {
        override fun run() {
            refreshRoomInfo()
            handler.postDelayed(this, REFRESH_INTERVAL)
        }
    }

    /**
     * Every 500 ms, while the user is on the mic, they count as speaking when unmuted and the
     * engine's own volume is above 1: a volume of 3 while unmuted animates the seat, while a
     * volume of 1, or any volume while muted, does not.
     */
    private val selfVolumeRunnable = object : Runnable {
        override fun run() {
            val engine = audioEngine
            if (engine != null && isMeOnMic()) {
                val isSpeaking = !engine.isSelfMute && engine.getSelfVolumeValue() > 1
                viewController?.playSelfVolumeAnim(isSpeaking)
                linkMicAdapter?.playSelfVolumeAnim(myUid(), isSpeaking)
            }
            // Re-posts even when off the mic or before the engine exists, so the check keeps
            // running until the handler is cleared.
            handler.postDelayed(this, VOLUME_INTERVAL)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_chat_room_home

    /**
     * Title and background from the extras show at once; nothing else is built until the room
     * request answers.
     */
    override fun startInit() {
        roomId = intent.getStringExtra(ChatRoomNav.EXT_ROOM_ID) ?: ""
        chatRoomId = intent.getStringExtra(ChatRoomNav.EXT_CHATROOM_ID) ?: ""
        roomType = intent.getIntExtra(ChatRoomNav.EXT_ROOM_TYPE, ChatRoomNav.LIVE_TYPE_LIVE_ROOM)
        // The enter type is read as a Serializable and cast, so a missing extra, or one of another
        // type, falls back to ENTER_BY_INVITE.
        enterType = (intent.getSerializableExtra(ChatRoomNav.EXT_ENTER_TYPE) as? Int) ?: ChatRoomNav.ENTER_BY_INVITE
        findViewById<TextView>(R.id.tv_room_title).text = intent.getStringExtra(ChatRoomNav.EXT_TITLE) ?: ""
        intent.getStringExtra(ChatRoomNav.EXT_BG_URL)?.let { showBackground(it) }
        enterTime = System.currentTimeMillis()
        chatRoomApiStore.hasRoomInstance = true

        findViewById<RecyclerView>(R.id.rv_chat).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_chat).adapter = chatAdapter
        // Clicks are bound before the room loads; the panel calls are null-safe and
        // showAudiencePanel needs roomInfo, so taps made before setup do nothing.
        bindAction()

        // A non-zero code or a null room closes the screen with a toast, so setupRoom runs only
        // for a room the server returned.
        chatRoomApiStore.requestChatRoomInfo(roomId) { code, info ->
            if (code != 0 || info == null) {
                ToastUtils.makeText("房间不存在或已关闭").show()
                finish()
                return@requestChatRoomInfo
            }
            setupRoom(info)
        }
    }

    private fun bindAction() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            onBackPressed()
        }
        // Whitespace-only input is ignored; otherwise the trimmed text is sent and the field is
        // cleared.
        findViewById<TextView>(R.id.tv_send).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            val input = findViewById<EditText>(R.id.et_chat_input)
            val text = input.text.toString().trim()
            if (text.isEmpty()) return@setOnClickListener
            sendText(text)
            input.setText("")
        }
        // At most one of the two panels exists, depending on the role, so only one of these calls
        // can act; the audience panel is given the current mic state code.
        findViewById<ImageView>(R.id.iv_more).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            hostPanel?.show()
            audiencePanel?.show(audienceMicState())
        }
        findViewById<ImageView>(R.id.iv_emoji).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            // The panel is told whether the user is on the avatar stage; in a six-seat room this
            // is always false.
            emojiPanel?.show(viewController != null && isMeOnMic())
        }
        findViewById<ImageView>(R.id.iv_praise).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            praisePanel?.show(onMicUserInfo())
        }
        findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            sharePanel?.show()
        }
        findViewById<ImageView>(R.id.iv_audience).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            showAudiencePanel(false)
        }
        findViewById<TextView>(R.id.tv_tab_audience).setOnClickListener { showAudiencePanel(false) }
        findViewById<TextView>(R.id.tv_tab_apply).setOnClickListener { showAudiencePanel(true) }
        // Tapping the mask around a sheet closes that sheet.
        findViewById<View>(R.id.audience_panel_mack).setOnClickListener {
            findViewById<RelativeLayout>(R.id.rlt_audience_panel).visibility = View.GONE
        }
        findViewById<View>(R.id.media_panel_mack).setOnClickListener {
            findViewById<RelativeLayout>(R.id.rlt_media_panel).visibility = View.GONE
        }
        // Shows or hides the directory list under the media panel's title.
        findViewById<TextView>(R.id.tv_media_dir).setOnClickListener {
            val dirList = findViewById<RecyclerView>(R.id.rv_media_dir)
            dirList.visibility = if (dirList.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
    }

    /**
     * The seat controller takes both the engine and the presenter, so both are created before it;
     * the IM room is joined only after the panels and store observers are wired.
     */
    private fun setupRoom(info: LChatRoomInfo) {
        roomInfo = info
        // An empty chat room id is filled from the room, while a non-empty id from the extras is
        // kept.
        if (chatRoomId.isEmpty()) chatRoomId = info.chatRoomId ?: ""
        findViewById<TextView>(R.id.tv_room_title).text = info.title ?: ""
        // The room's theme background replaces the one from the extras only when the room has a
        // theme URL.
        info.theme?.url?.let { showBackground(it) }
        showPersonNum(info.personNum)

        val presenter = ChatRoomHomePresenter(this, info)
        presenter.init()
        this.presenter = presenter

        val rootView = findViewById<RelativeLayout>(R.id.rl_chat_room)
        val engine = AudioEngineController.tryCreate(this, roomId, rootView, true, false)
        engine.setMixMusicListener(mixMusicListener)
        // Volume levels for any uid feed both seat views; in the six-seat grid a level above 1
        // counts as speaking.
        engine.volumeSubject.observe { (uid, level) ->
            viewController?.userVolumeChange(uid, level)
            linkMicAdapter?.playSelfVolumeAnim(uid, level > 1)
        }
        // An engine timeout leaves the room the same way a user exit does.
        engine.timeOutSubject.observe {
            ToastUtils.makeText("网络连接超时，已退出房间").show()
            leaveRoom()
        }
        audioEngine = engine

        // liveType 3 gets the six-seat grid; any other value gets the single-self avatar
        // controller. Either way exactly one of viewController and linkMicAdapter is set.
        if (info.liveType == LIVE_TYPE_SIX) {
            setupSixSeats(info)
        } else {
            val controller = ChatRoomOnlySelfController(this, rootView, roomType)
            controller.setupComponents(engine, presenter)
            controller.init(info)
            controller.getRepeatPraise().observe { onRepeatPraise() }
            viewController = controller
        }
        setupPanels(info)
        observeStore()
        setupVolumeView(engine)

        // The join result is moved to the UI thread before it touches views or state.
        EaseCommunityManager.getInstance().joinChatRoom(chatRoomId) { isJoined ->
            runOnUiThread { onChatRoomJoined(isJoined) }
        }
        // Audio is entered straight after the IM join is requested, without waiting for its
        // result; the host flag tells the engine which role to take.
        engine.enterRoom(info.isMineHost)
        // Audience members outside the study room get one opening chat line built from the host's
        // uid.
        if (!info.isMineHost && roomType != ChatRoomNav.LIVE_TYPE_STUDY_ROOM) {
            chatAdapter.addItemAndNotify(findViewById(R.id.rv_chat), LChatBean(info.host?.uid ?: "", 4))
        }
        // Both loops start only after a successful first load, so neither runs for a room that
        // failed to open.
        handler.postDelayed(refreshRunnable, REFRESH_INTERVAL)
        handler.postDelayed(selfVolumeRunnable, VOLUME_INTERVAL)
    }

    private fun onChatRoomJoined(isJoined: Boolean) {
        // A join that answers after leaving has begun is ignored; a failed join shows only a
        // toast, and the room stays open without IM.
        if (isLeaving) return
        if (!isJoined) {
            ToastUtils.makeText("聊天室连接失败，请稍后再试").show()
            return
        }
        // Incoming chat lines go to addChat, and room commands go to this activity's listener
        // methods.
        EaseCommunityManager.getInstance().registerMessageListener(chatRoomId, { bean -> addChat(bean) }, this)
        val info = roomInfo ?: return
        // Hosts stop here. Only audience members register their entry with the server, and a
        // refused entry leaves the room.
        if (info.isMineHost) return
        chatRoomApiStore.enterRoomWithAudience(roomId, roomType, enterType) { isEntered ->
            if (isEntered) {
                EaseCommunityManager.getInstance().enterRoomWithAudience()
            } else {
                ToastUtils.makeText("进入房间失败").show()
                leaveRoom()
            }
        }
    }

    private fun setupSixSeats(info: LChatRoomInfo) {
        // Hides the avatar stage and shows the seat grid, three seats per row.
        findViewById<RelativeLayout>(R.id.rlt_content).visibility = View.GONE
        val seats = findViewById<RecyclerView>(R.id.rv_link_mic)
        seats.visibility = View.VISIBLE
        // A seat's praise callback gives a heart to the listed uids, with only that seat's user in
        // the name map and without the local animation the praise panel asks for.
        val adapter = LinkMicAdapter(info.isMineHost, { _, item -> onSeatClick(item) }, { _, item, uids ->
            praiseUsers(uids, hashMapOf((item.uid ?: "") to item.user), false)
        }, repeatPraise)
        seats.layoutManager = GridLayoutManager(this, 3)
        seats.adapter = adapter
        adapter.setData(info)
        repeatPraise.observe { onRepeatPraise() }
        linkMicAdapter = adapter
    }

    private fun setupPanels(info: LChatRoomInfo) {
        val container = findViewById<FrameLayout>(R.id.flt_panel_container)
        // Only hosts get the music panel, and audience members lose the apply tab of the audience
        // sheet; every panel goes into the same container.
        if (info.isMineHost) {
            val panel = ChatHostMorePanel(this, roomType, info)
            panel.funClickSubject.observe { onFuncClick(it) }
            panel.sendSysMsg.observe { addSysMsg(it) }
            container.addView(panel)
            hostPanel = panel
            val music = ChatRoomMusicPanel(this)
            music.playMusicEvent.observe { playMusic(it) }
            container.addView(music)
            musicPanel = music
        } else {
            val panel = ChatAudienceMorePanel(this, roomType, info)
            panel.funClickSubject.observe { onFuncClick(it) }
            panel.sendSysMsg.observe { addSysMsg(it) }
            container.addView(panel)
            audiencePanel = panel
            findViewById<TextView>(R.id.tv_tab_apply).visibility = View.GONE
        }
        // The panel's type codes are routed by onEmojiClick.
        emojiPanel = ChatRoomEmojiPanel(this) { type, content -> onEmojiClick(type, content) }.also { container.addView(it) }
        // The panel closes straight away, before the server has answered the heart request.
        praisePanel = ChatPraisePanel(this, info) { uids, users ->
            praiseUsers(uids, users, true)
            praisePanel?.hide()
        }.also { container.addView(it) }
        // The live type is asked for when the panel needs it; a six-seat room has no view
        // controller and reports TYPE_SIX.
        sharePanel = ShareFunsPanel(this, roomType, info) { viewController?.getLiveType() ?: LiveTypeViewController.TYPE_SIX }
            .also { container.addView(it) }
    }

    private fun observeStore() {
        chatRoomApiStore.letUserOffMic.observe { uid ->
            viewController?.offMicByUid(uid)
            linkMicAdapter?.offMicByUid(uid)
        }
        // onKeepTime feeds these two subjects, so keep-time lines from others and from the host
        // both end in showKeepTime.
        chatRoomApiStore.hostKeepTimeSubject.observe { showKeepTime(it) }
        chatRoomApiStore.audienceKeepTimeSubject.observe { showKeepTime(it) }
        // Each user emitted on the manager's praiseSubject becomes a line in which this user gives
        // that user a heart.
        EaseCommunityManager.getInstance().praiseSubject.observe { user ->
            addUserMsg(ApiManager.getUserName(), myUid(), "为 ${user.userName ?: ""} 心动了")
        }
    }

    /**
     * Maps the three slider types to the engine's setters; any other type is ignored.
     */
    private fun setupVolumeView(engine: AudioEngineController) {
        val volumeView = findViewById<ChatRoomSoundVolumeAdjustView>(R.id.sound_view)
        volumeView.volumeEvents.observe { event ->
            when (event.type) {
                ChatRoomSoundVolumeAdjustView.VolumeEvent.TYPE_LISTEN -> engine.setListenVolume(event.value)
                ChatRoomSoundVolumeAdjustView.VolumeEvent.TYPE_SPEAK_MIC -> engine.setSpeakMicVolume(event.value)
                ChatRoomSoundVolumeAdjustView.VolumeEvent.TYPE_MUSIC -> engine.setMusicVolume(event.value)
            }
        }
    }

    /**
     * Reloads the room and brings the seats, panels and presenter in line with it. A room the
     * server no longer answers for has been closed.
     */
    private fun refreshRoomInfo() {
        // A success applies the room, and CODE_TIMEOUT is ignored so a slow network does not close
        // the room. Any other non-zero code is taken as a closed room and leads to leaving.
        chatRoomApiStore.requestChatRoomInfo(roomId) { code, info ->
            if (isLeaving) return@requestChatRoomInfo
            if (code == 0 && info != null) {
                applyRoomInfo(info)
            } else if (code != 0 && code != CODE_TIMEOUT) {
                ToastUtils.makeText("房间已关闭").show()
                leaveRoom()
            }
        }
    }

    /**
     * Every call is null-safe, so only the views that exist for this role and room type take the
     * new room.
     */
    private fun applyRoomInfo(info: LChatRoomInfo) {
        roomInfo = info
        presenter?.updateChatRoomInfo(info)
        viewController?.refreshViewRegularly(info)
        linkMicAdapter?.refreshViewRegularly(audioEngine, info)
        hostPanel?.refreshViewRegularly(info)
        audiencePanel?.refreshViewRegularly(info)
        showPersonNum(info.personNum)
        // A pending request is cleared as soon as the reloaded seats include the user, whatever
        // put them there.
        if (isApplying && isMeOnMic()) isApplying = false
    }

    /**
     * Most actions first wait for an open more-panel to finish hiding; mic on/off acts at once,
     * and dismiss only hides the host panel.
     */
    private fun onFuncClick(code: Int) {
        when (code) {
            // Settings opens the volume view, whose events setupVolumeView routes to the engine.
            ChatFuncCodes.FUNC_SETTING -> hidePanels { findViewById<ChatRoomSoundVolumeAdjustView>(R.id.sound_view).apply { visibility = View.VISIBLE }.show() }
            ChatFuncCodes.FUNC_DISMISS -> hostPanel?.hide()
            ChatFuncCodes.FUNC_MUSIC -> hidePanels { musicPanel?.show() }
            ChatFuncCodes.FUNC_ANNOUNCEMENT -> hidePanels { showAnnouncement() }
            ChatFuncCodes.FUNC_MEDIA -> hidePanels { showMediaPanel() }
            ChatFuncCodes.FUNC_HIDE_NAME -> hidePanels { switchHideName() }
            ChatFuncCodes.FUNC_LOTTERY -> hidePanels { startLottery() }
            ChatFuncCodes.FUNC_AUDIO_ON -> setMicOpen(true)
            ChatFuncCodes.FUNC_AUDIO_OFF -> setMicOpen(false)
            ChatFuncCodes.FUNC_KEEP_TIME -> hidePanels { switchKeepTime() }
            ChatFuncCodes.FUNC_OFF_MIC -> hidePanels { leaveMic() }
            ChatFuncCodes.FUNC_APPLY_MIC -> hidePanels { applyMic() }
            ChatFuncCodes.FUNC_CANCEL_APPLY_MIC -> hidePanels { cancelApplyMic() }
        }
    }

    /**
     * Runs then after the open more-panel has finished hiding, or at once if neither is open. Only
     * the host and audience panels are checked, not the emoji, praise or share panels.
     */
    private fun hidePanels(then: () -> Unit) {
        if (hostPanel?.isShowing() == true) {
            hostPanel?.hide(then)
        } else if (audiencePanel?.isShowing() == true) {
            audiencePanel?.hide(then)
        } else {
            then()
        }
    }

    /**
     * Type 0 appends the content to the input without sending; 1 sends it as a picture path; 2
     * sends it as text at once; 3 plays a motion and broadcasts it. Other types do nothing.
     */
    private fun onEmojiClick(type: Int, content: String) {
        when (type) {
            0 -> findViewById<EditText>(R.id.et_chat_input).append(content)
            1 -> sendPicture(content)
            2 -> sendText(content)
            3 -> {
                // The motion is shown locally only on the avatar stage; a six-seat room still
                // broadcasts it.
                viewController?.playMotion(myUid(), content)
                EaseCommunityManager.getInstance().playMotionWithAnchor(content)
            }
        }
    }

    /**
     * The line is added to the local chat straight after sending, without waiting for the IM
     * result.
     */
    private fun sendText(text: String) {
        val bean = myChatBean(text, 0)
        EaseCommunityManager.getInstance().sendTxtMessage(bean)
        addChat(bean)
    }

    private fun sendPicture(path: String) {
        val bean = myChatBean(path, 6)
        EaseCommunityManager.getInstance().sendImgMessage(bean)
        addChat(bean)
    }

    /**
     * With no current user, a bean is built from the uid and name. The virtual name is attached
     * only while anonymity is on, so switching it off sends real names again.
     */
    private fun myChatBean(content: String, messageType: Int): LChatBean {
        val user = ApiManager.currentUser ?: LUserBean(myUid(), ApiManager.getUserName())
        return LChatBean(user, content, messageType).also {
            it.isVirtualName = isHideName
            it.virtualName = if (isHideName) virtualName else null
        }
    }

    /**
     * The scroll waits 300 ms, so the new item is laid out before the list jumps to the last
     * position.
     */
    private fun addChat(bean: LChatBean) {
        val list = findViewById<RecyclerView>(R.id.rv_chat)
        chatAdapter.addItemAndNotify(list, bean)
        list.postDelayed({ list.scrollToPosition(chatAdapter.itemCount - 1) }, 300)
    }

    private fun addSysMsg(text: String) {
        addChat(LChatBean(null, null, null, text, 1))
    }

    /** A notice about a user: their name leads and is the tappable part. */
    private fun addUserMsg(name: String?, uid: String?, action: String) {
        val userName = name ?: ""
        // The highlight covers exactly the name: for the name "Ann" and the action "left", the
        // text is "Ann left" and indexes 0 to 3 are marked.
        addChat(LChatBean(uid, userName, null, "$userName $action", 1).also {
            it.highLightStart = 0
            it.highLightEnd = userName.length
        })
    }

    /**
     * Nothing opens before the room loads. The uids "2", "4" and "5" open the music panel (host
     * only), the share panel and the announcement; null or empty uids do nothing; any other uid
     * opens that user's info.
     */
    private fun onChatItemClick(uid: String?) {
        val info = roomInfo ?: return
        when (uid) {
            "2" -> if (info.isMineHost) musicPanel?.show()
            "4" -> sharePanel?.show()
            "5" -> showAnnouncement()
            null, "" -> Unit
            else -> DialogUtil.showDialog(AudienceInfoDialog(this, info, uid, roomType))
        }
    }

    /**
     * Offers to report the anonymous sender; the report screen gets the sender's uid and whether
     * the reporter is the host.
     */
    private fun showVirtualName(bean: LChatBean) {
        DialogUtil.showDialog(UserVirtualNameDialog(this, bean.uid ?: "", bean.virtualName ?: "") {
            ActivityNavigator.launchIntent(this, Intent(this, ReportChatSideActivity::class.java).apply {
                putExtra("report_uid", bean.uid)
                putExtra("is_anchor", roomInfo?.isMineHost == true)
            })
        })
    }

    /**
     * An occupied seat opens its user's info. An empty seat lets an audience member apply, but
     * only while they are neither on the mic nor already applying.
     */
    private fun onSeatClick(item: LinkMicItem) {
        val info = roomInfo ?: return
        if (item.isOccupied) {
            DialogUtil.showDialog(AudienceInfoDialog(this, info, item.uid ?: "", roomType))
        } else if (!info.isMineHost && !isMeOnMic() && !isApplying) {
            applyMic()
        }
    }

    private fun onRepeatPraise() {
        ToastUtils.makeText("你已经为TA心动过啦").show()
    }

    /** Gives a heart to each uid; the server answers which ones count (1), and only those are told. */
    private fun praiseUsers(uids: List<String>, users: HashMap<String, LUserBean>, showLocally: Boolean) {
        // users supplies the name sent with each broadcast, and a uid missing from it is sent with
        // an empty name. A null result counts no uid; for uids [a, b] and the result {a=1, b=0},
        // only a is announced.
        if (uids.isEmpty()) return
        // The store gets a copy of uids, so later changes to the caller's list do not reach the
        // request.
        LikeApiStore.create().doPraiseInteractInChat(roomId, ArrayList(uids)) { result: HashMap<String, Int>? ->
            uids.filter { result?.get(it) == 1 }.forEach { uid ->
                EaseCommunityManager.getInstance().praiseUser(uid, users[uid]?.userName ?: "")
                if (showLocally) {
                    viewController?.userDoPraise(myUid(), uid)
                    linkMicAdapter?.userDoPraise(myUid(), uid)
                }
            }
        }
    }

    /** The users on the mic by uid, with their seat (0 the host). */
    private fun onMicUserInfo(): HashMap<String, Pair<Int, LUserBean>> {
        // On the avatar stage the controller answers. In the six-seat grid each occupied guest
        // item's list index is its seat, and a seat with a null uid is stored under the empty key.
        viewController?.let { return it.getOnMicUserInfo() }
        val users = HashMap<String, Pair<Int, LUserBean>>()
        linkMicAdapter?.guestItems?.forEachIndexed { index, item ->
            if (item.isOccupied) users[item.uid ?: ""] = Pair(index, item.user)
        }
        return users
    }

    /**
     * The avatar controller answers when it exists, otherwise the grid; before setup the result is
     * false.
     */
    private fun isMeOnMic(): Boolean =
        viewController?.isOnMic(myUid()) ?: linkMicAdapter?.isOnMic(myUid()) ?: false

    /** The audience panel's mic state: 4101 on the mic, 4103 asked for it, 4102 neither. */
    private fun audienceMicState(): Int = when {
        // Being on the mic wins over a pending request, so a seated user reads as 4101 even while
        // isApplying is still set.
        isMeOnMic() -> 4101
        isApplying -> 4103
        else -> 4102
    }

    private fun myUid(): String = ApiManager.getUid()

    private fun me(): LUserBean = ApiManager.currentUser ?: LUserBean(myUid(), ApiManager.getUserName())

    /**
     * The local engine is muted or unmuted first; then the server ("1" open, "0" closed) and the
     * room are told and the user's own seat is updated. The server's answer is not waited for.
     */
    private fun setMicOpen(isOpen: Boolean) {
        audioEngine?.toggleMicMute(!isOpen)
        chatRoomApiStore.switchMicroWithUser(roomId, if (isOpen) "1" else "0")
        if (isOpen) {
            EaseCommunityManager.getInstance().openMicroWithUser()
            viewController?.onOpenMicroFormUser(me())
            linkMicAdapter?.openMicro(me())
        } else {
            EaseCommunityManager.getInstance().closeMicroWithUser()
            viewController?.onCloseMicroFormUser(me())
            linkMicAdapter?.closeMicro(me())
        }
    }

    private fun applyMic() {
        // Nothing happens without a known host. Only a zero code marks the request pending, tells
        // the host over IM and moves the panel to 4103.
        val hostUid = roomInfo?.host?.uid ?: return
        chatRoomApiStore.applyMicroWithAudience(roomId) { code ->
            if (code != 0) return@applyMicroWithAudience
            isApplying = true
            EaseCommunityManager.getInstance().applyMicroWithAudience(hostUid)
            audiencePanel?.refreshView(4103)
            ToastUtils.makeText("已申请上麦，等待房主同意").show()
        }
    }

    private fun cancelApplyMic() {
        val hostUid = roomInfo?.host?.uid ?: return
        // The pending state is cleared, and the host told, only when the server confirms the
        // cancel.
        chatRoomApiStore.cancleApplyMicroWithAudience(roomId) { isCancelled ->
            if (!isCancelled) return@cancleApplyMicroWithAudience
            isApplying = false
            EaseCommunityManager.getInstance().cancleApplyMicroWithAudience(hostUid)
            audiencePanel?.refreshView(4102)
        }
    }

    /** The audience member takes the seat the host offered. */
    private fun joinMic() {
        // A non-zero code shows a failure toast and leaves the user off the mic.
        chatRoomApiStore.agreeMicroWithAudience(roomId) { code ->
            if (code != 0) {
                ToastUtils.makeText("上麦失败").show()
                return@agreeMicroWithAudience
            }
            onSeated()
        }
    }

    /** On a seat the server holds for the user (offered and taken, or granted by the host): the engine goes on the mic. */
    private fun onSeated() {
        // isApplying is cleared before the engine join, so a failed join leaves the user neither
        // applying nor seated.
        isApplying = false
        // The room and views are updated only after the engine confirms the join.
        audioEngine?.tryJoinMic { isJoined ->
            if (!isJoined) return@tryJoinMic
            EaseCommunityManager.getInstance().joinMicroSuccessWithAudience()
            viewController?.onMic(me())
            linkMicAdapter?.onMic(me(), roomId)
            audiencePanel?.refreshViewOnMic()
        }
    }

    private fun leaveMic() {
        // Steps down without waiting for any answer: the server, the room, the engine and the
        // local views are all told at once, and the panel goes back to 4102.
        chatRoomApiStore.breakMicroWithAudience(roomId)
        EaseCommunityManager.getInstance().breakMicroWithAudience()
        audioEngine?.tryOffMic()
        viewController?.offMic(me())
        linkMicAdapter?.offMic(me())
        audiencePanel?.refreshView(4102)
    }

    private fun playMusic(info: LMusicInfo) {
        // Tracks without a URL are ignored; stopping passes the same URL to the engine, and the
        // disc spins and shows only while a track plays.
        val url = info.music?.url ?: return
        if (info.isPlay) {
            audioEngine?.startMixMusic(url)
            playingMusic = info
            EaseCommunityManager.getInstance().playMusicWithAnchor(info)
        } else {
            audioEngine?.stopMixMusic(url)
            playingMusic = null
            EaseCommunityManager.getInstance().stopMusicWithAnchor()
        }
        presenter?.rotateMusic(findViewById(R.id.iv_music_disc), info.isPlay)
        findViewById<View>(R.id.iv_music_disc).visibility = if (info.isPlay) View.VISIBLE else View.GONE
    }

    /**
     * Engine callbacks are moved to the UI thread. A finished track starts the next one only while
     * playingMusic is set, so once the user stops the music nothing further plays.
     */
    private val mixMusicListener = object : MixMusicListener {
        override fun onMixStart() {}

        override fun onMixFinished(status: Int) {
            runOnUiThread { if (playingMusic != null) musicPanel?.autoPlayNext() }
        }

        override fun onMixError(code: Int, msg: Int) {
            runOnUiThread { ToastUtils.makeText("音乐播放失败").show() }
        }
    }

    private fun showAnnouncement() {
        val info = roomInfo ?: return
        if (info.isMineHost) {
            // The host dialog is built once and reused, so it keeps the notice it was given when
            // first opened; the audience gets a new dialog with the current notice each time.
            val dialog = hostAnnounceDialog ?: ChatHostAnnounceDialog(this, roomId, notice, {}, { addChat(it) })
            hostAnnounceDialog = dialog
            DialogUtil.showDialog(dialog)
        } else {
            DialogUtil.showDialog(ChatAudienceAnnounceDialog(this, roomId, notice))
        }
    }

    /**
     * Switching off is local and immediate; switching on waits for a non-empty name from the
     * server and does nothing on failure.
     */
    private fun switchHideName() {
        if (isHideName) {
            isHideName = false
            addSysMsg("已关闭匿名发言")
            return
        }
        chatRoomApiStore.queryVirtualName(roomId) { isSucc, name ->
            if (!isSucc || name.isEmpty()) return@queryVirtualName
            virtualName = name
            isHideName = true
            addSysMsg("已开启匿名发言，你的匿名是：$name")
        }
    }

    private fun showMediaPanel() {
        // Storage read permission is required, and a refusal does nothing. The adapters and the
        // directory list are built only on first use; every opening resets the title to all
        // photos, clears the directory adapter and reloads all images.
        reqPermission(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), BaseActivity.PermissionCallback { granted ->
            if (!granted) return@PermissionCallback
            val images = findViewById<RecyclerView>(R.id.rv_media)
            val dirs = findViewById<RecyclerView>(R.id.rv_media_dir)
            if (mediaAdapter == null) {
                mediaAdapter = ImageMediaAdapter(this) { media ->
                    findViewById<RelativeLayout>(R.id.rlt_media_panel).visibility = View.GONE
                    media.filePath?.let { sendPicture(it) }
                }
                images.layoutManager = GridLayoutManager(this, 4)
                images.adapter = mediaAdapter
                mediaDirAdapter = MediaDirAdapte(this, { dir ->
                    findViewById<TextView>(R.id.tv_media_dir).text = dir
                    // Choosing all photos loads with an empty directory rather than the label
                    // itself.
                    mediaAdapter?.loadData(if (dir == MediaDirAdapte.ALL_PHOTO) "" else dir)
                }, { dirs.visibility = View.GONE })
                dirs.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                dirs.adapter = mediaDirAdapter
                mediaDirAdapter?.setData(ApiManager.mediaStore().dirs)
            }
            findViewById<TextView>(R.id.tv_media_dir).text = MediaDirAdapte.ALL_PHOTO
            mediaDirAdapter?.clear()
            mediaAdapter?.loadData()
            findViewById<RelativeLayout>(R.id.rlt_media_panel).visibility = View.VISIBLE
        })
    }

    private fun showAudiencePanel(isApplyTab: Boolean) {
        val info = roomInfo ?: return
        findViewById<RelativeLayout>(R.id.rlt_audience_panel).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_tab_audience).isSelected = !isApplyTab
        findViewById<TextView>(R.id.tv_tab_apply).isSelected = isApplyTab
        // A new list fragment is built on each tab switch, with the room's type, id, host flag and
        // a content type of applicants or everyone, and it replaces the previous one;
        // commitAllowingStateLoss lets the swap happen even after the state is saved.
        val fragment: Fragment = if (isApplyTab) ApplyToMicListFragment() else AudienceListFragment()
        fragment.arguments = android.os.Bundle().apply {
            putInt(AudienceListFragment.LIVE_TYPE, info.liveType)
            putString(AudienceListFragment.ROOM_ID, roomId)
            putBoolean(AudienceListFragment.IS_MINEHOST, info.isMineHost)
            putInt(AudienceListFragment.CONTENT_TYPE, if (isApplyTab) ChatRoomApiStore.APLLY_ANCHOR else ChatRoomApiStore.ALL)
        }
        supportFragmentManager.beginTransaction().replace(R.id.flt_audience_list, fragment).commitAllowingStateLoss()
    }

    /** The host starts a lottery; after the draw time the server names the winner. */
    private fun startLottery() {
        // Only a zero code starts the draw. The winner is fetched through the handler
        // LOTTERY_SECONDS later (10 s, that is 10 000 ms), so leaving the room also cancels the
        // pending fetch.
        chatRoomApiStore.startLottery(roomId) { code ->
            if (code != 0) return@startLottery
            EaseCommunityManager.getInstance().launchLottery()
            addSysMsg("抽签开始啦，${LOTTERY_SECONDS}秒后揭晓幸运儿")
            handler.postDelayed({
                chatRoomApiStore.loadLotteryWinner(roomId) { winner ->
                    if (winner == null || isLeaving) return@loadLotteryWinner
                    // A null winner, or an answer that arrives after leaving, shows nothing.
                    EaseCommunityManager.getInstance().notifyLotteryWinner(winner)
                    showLotteryWinner(winner)
                }
            }, LOTTERY_SECONDS * 1000L)
        }
    }

    private fun showLotteryWinner(winner: LLotteryWinner) {
        val isHost = roomInfo?.isMineHost == true
        // The machine shows the store's lucky number; the chat line naming the winner is added
        // from the dialog's callback.
        DialogUtil.showDialog(LotteryMachineDialog(this, chatRoomApiStore.lotteryLuckNum, isHost, winner) {
            addUserMsg(winner.userName, winner.uid, "成为本次抽签的幸运儿")
        })
    }

    /** Starts the user's keep-time clock, or stops it and reports the time, for which the server may add coins. */
    private fun switchKeepTime() {
        val clock = findViewById<Chronometer>(R.id.keep_time_clock)
        // keepTimeStart doubles as the running flag: 0 means stopped, so one tap starts the clock
        // and the next stops it.
        if (keepTimeStart == 0L) {
            keepTimeStart = System.currentTimeMillis()
            // The on-screen clock counts from elapsedRealtime, while the reported seconds come
            // from wall-clock time.
            clock.base = SystemClock.elapsedRealtime()
            clock.visibility = View.VISIBLE
            clock.start()
            // The start is broadcast with 0 seconds, which showKeepTime on other devices renders
            // as a start line.
            EaseCommunityManager.getInstance().notifyKeepTime(KeepTimeBean(myUid(), ApiManager.getUserName(), 0))
            addSysMsg("开始计时")
        } else {
            stopKeepTime()
        }
    }

    private fun stopKeepTime() {
        // Does nothing when the clock is not running, which lets leaveRoom call it
        // unconditionally.
        if (keepTimeStart == 0L) return
        // Whole seconds, rounded down: 125 900 ms gives 125.
        val seconds = (System.currentTimeMillis() - keepTimeStart) / 1000
        keepTimeStart = 0L
        val clock = findViewById<Chronometer>(R.id.keep_time_clock)
        clock.stop()
        clock.visibility = View.GONE
        EaseCommunityManager.getInstance().notifyKeepTime(KeepTimeBean(myUid(), ApiManager.getUserName(), seconds))
        // The user's own line is added directly; the coin toast shows only when the server adds
        // more than 0.
        showKeepTime(KeepTimeBean(myUid(), ApiManager.getUserName(), seconds))
        chatRoomApiStore.addVirtualCoinByKeepTime(seconds) { isSucc, result ->
            if (isSucc && result != null && result.addCoin > 0) {
                ToastUtils.makeText("获得${result.addCoin}元气").show()
            }
        }
    }

    private fun showKeepTime(bean: KeepTimeBean) {
        // Zero or fewer seconds means a start; otherwise 125 s reads as 2分5秒.
        if (bean.keepTime <= 0) {
            addUserMsg(bean.userName, bean.uid, "开始计时")
        } else {
            addUserMsg(bean.userName, bean.uid, "坚持了${bean.keepTime / 60}分${bean.keepTime % 60}秒")
        }
    }

    private fun showBackground(url: String) {
        if (url.isEmpty()) return
        FrescoImageBuilder.create().setView(findViewById<SimpleDraweeView>(R.id.sdv_room_bg)).setUri(url).bind()
    }

    private fun showPersonNum(num: Int) {
        // Negative counts are shown as 0.
        findViewById<TextView>(R.id.tv_person_num).text = "${maxOf(num, 0)}人"
    }

    /**
     * Called when the app comes back to the foreground with this room on top (see PostMainAction):
     * a host who copied a playlist link meanwhile is offered its import.
     */
    fun launchInitDialog() {
        if (roomInfo?.isMineHost == true) presenter?.checkClipBoardToImportMusicList(this)
    }

    override fun onBackPressed() {
        // Back closes the first open overlay in this fixed order, and asks about leaving only when
        // none is open; the music panel handles its own back.
        when {
            findViewById<RelativeLayout>(R.id.rlt_audience_panel).visibility == View.VISIBLE ->
                findViewById<RelativeLayout>(R.id.rlt_audience_panel).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.rlt_media_panel).visibility == View.VISIBLE ->
                findViewById<RelativeLayout>(R.id.rlt_media_panel).visibility = View.GONE
            musicPanel?.isShowing() == true -> musicPanel?.onBackPress()
            hostPanel?.isShowing() == true -> hostPanel?.hide()
            audiencePanel?.isShowing() == true -> audiencePanel?.hide()
            emojiPanel?.isShowing() == true -> emojiPanel?.hide()
            praisePanel?.isShowing() == true -> praisePanel?.hide()
            sharePanel?.isShowing() == true -> sharePanel?.hide()
            else -> ChatRoomHomePresenter.confirmExitRoom(this, enterTime, roomInfo) { isExit ->
                if (isExit) leaveRoom()
            }
        }
    }

    /**
     * Leaves the room: a host closes it for everyone, a guest on the mic steps off with it; the
     * screen closes once the server has been told.
     */
    private fun leaveRoom() {
        // A second call does nothing, for example a timeout that arrives while an exit is already
        // under way. Clearing the handler also cancels a pending lottery fetch, and a running
        // keep-time clock is reported before leaving.
        if (isLeaving) return
        isLeaving = true
        handler.removeCallbacksAndMessages(null)
        stopKeepTime()
        val info = roomInfo
        // Before the first load there is nothing to tell the server, so the screen simply closes.
        if (info == null) {
            finish()
            return
        }
        // In both branches the screen closes only from the server's callback.
        if (info.isMineHost) {
            EaseCommunityManager.getInstance().dismissRoomWithAnchor()
            chatRoomApiStore.dismissRoomWithAnchor(roomId) { finish() }
        } else {
            // the server's exit takes the user off the mic, so only the room is told
            if (isMeOnMic()) EaseCommunityManager.getInstance().breakMicroWithAudience()
            EaseCommunityManager.getInstance().exitRoomWithAudience()
            chatRoomApiStore.exitRoomWithAudience(roomId, roomType) { finish() }
        }
    }

    override fun onResume() {
        super.onResume()
        // The engine resumes its background music when the screen returns to the foreground.
        audioEngine?.onResume()
        audioEngine?.resumeMusicInFg()
        viewController?.onResume()
        hostAnnounceDialog?.onResume()
    }

    override fun onPause() {
        super.onPause()
        audioEngine?.onPause()
        viewController?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also sets isLeaving, so callbacks that arrive after a destroy without leaveRoom are
        // dropped.
        isLeaving = true
        handler.removeCallbacksAndMessages(null)
        // The IM listener is removed before the chat room is left.
        EaseCommunityManager.getInstance().removeMessageListener()
        EaseCommunityManager.getInstance().leaveChatRoom()
        audioEngine?.onDestroy()
        viewController?.onDestroy()
        hostPanel?.onDestroy()
        audiencePanel?.onDestroy()
        hostAnnounceDialog?.onDestroy()
        repeatPraise.onDestroy()
        chatRoomApiStore.onDestory()
        chatRoomApiStore.hasRoomInstance = false
        // Tells observers of hasRoomSubject that no room is open any more.
        chatRoomApiStore.hasRoomSubject.onNext(false)
    }

    // IM commands of the room

    override fun onEnterRoom(user: LUserBean) {
        chatRoomApiStore.userChatStatusSubject.onNext(UserChatStatus(user, 4102))
        addUserMsg(user.userName, user.uid, "进入了房间")
        // The stored room's count itself is raised by one here, and the next reload replaces it.
        roomInfo?.let { showPersonNum(++it.personNum) }
        val music = playingMusic
        // A host who is playing music sends the track to the newcomer.
        if (music != null && roomInfo?.isMineHost == true) {
            EaseCommunityManager.getInstance().notifyPlayMusicWithAnchor(user.uid ?: "", music)
        }
    }

    override fun onExitRoom(user: LUserBean) {
        chatRoomApiStore.userChatStatusSubject.onNext(UserChatStatus(user, 4101))
        addUserMsg(user.userName, user.uid, "离开了房间")
        // A departure also clears that user's seat in whichever view exists, and lowers the count.
        viewController?.offMic(user)
        linkMicAdapter?.offMic(user)
        roomInfo?.let { showPersonNum(--it.personNum) }
    }

    override fun onInviteMicro(inviterId: String, micIndex: String) {
        val info = roomInfo ?: return
        // Ignored for hosts and for users already on the mic. Agreeing goes through the server in
        // joinMic, while declining only tells the host over IM.
        if (info.isMineHost || isMeOnMic()) return
        DialogUtil.showDialog(InviteAnchorDialog(this, info) { isAgreed ->
            if (isAgreed) {
                joinMic()
            } else {
                EaseCommunityManager.getInstance().rejectMicroWithAudience(info.host?.uid ?: "")
            }
        })
    }

    override fun onApplyMicro(user: LUserBean) {
        // Only the host records an applicant and shows the request in the chat.
        if (roomInfo?.isMineHost != true) return
        chatRoomApiStore.userChatStatusSubject.onNext(UserChatStatus(user, 4097))
        addUserMsg(user.userName, user.uid, "申请上麦")
    }

    override fun onDismissRoom() {
        // Hosts ignore it; anyone else leaves with a toast, and onCloseRoom takes the same path.
        if (roomInfo?.isMineHost == true) return
        ToastUtils.makeText("房主已关闭房间").show()
        leaveRoom()
    }

    override fun onCloseMicro(user: LUserBean) {
        viewController?.onCloseMicroFormUser(user)
        linkMicAdapter?.closeMicro(user)
    }

    override fun onRemoveUser(targetUid: String) {
        // For this user only the engine, the local seat and the panel change, with no server call;
        // for anyone else only their seat is cleared.
        if (targetUid == myUid()) {
            audioEngine?.tryOffMic()
            viewController?.offMic(me())
            linkMicAdapter?.offMic(me())
            audiencePanel?.refreshView(4102)
            ToastUtils.makeText("你已被房主请下麦").show()
        } else {
            viewController?.offMicByUid(targetUid)
            linkMicAdapter?.offMicByUid(targetUid)
        }
    }

    override fun onMuteAll() {
        // Hosts and users off the mic ignore it; others close their mic through setMicOpen, which
        // also tells the server and the room.
        if (roomInfo?.isMineHost == true || !isMeOnMic()) return
        setMicOpen(false)
    }

    override fun onAgreeMicro(user: LUserBean) {
        // Acts only for an audience member whose request is still pending.
        if (roomInfo?.isMineHost == true || !isApplying) return
        onSeated()
    }

    override fun onRejectMicro(user: LUserBean) {
        // Rejections, too, count only while a request is pending, and return the panel to 4102.
        if (roomInfo?.isMineHost == true || !isApplying) return
        isApplying = false
        audiencePanel?.refreshView(4102)
        ToastUtils.makeText("房主暂未同意你的上麦申请").show()
    }

    override fun onBreakMicro(user: LUserBean) {
        // Marks the user's status, clears their seat in whichever view exists and adds a chat
        // line.
        chatRoomApiStore.userChatStatusSubject.onNext(UserChatStatus(user, 4100))
        viewController?.offMic(user)
        linkMicAdapter?.offMic(user)
        addUserMsg(user.userName, user.uid, "下麦了")
    }

    override fun onOpenMicro() {
        // Seat changes are taken from a full reload rather than from the command.
        refreshRoomInfo()
    }

    override fun onPlayMotion(uid: String, motionId: String) {
        // Motions are shown only on the avatar stage.
        viewController?.playMotion(uid, motionId)
    }

    override fun onLotteryJoin(user: LUserBean) {
        if (roomInfo?.isMineHost == true) addUserMsg(user.userName, user.uid, "参与了抽签")
    }

    override fun onJoinMicroSuccess(user: LUserBean) {
        // This user's own success is skipped, since onSeated already updated the views.
        if (user.uid == myUid()) return
        chatRoomApiStore.userChatStatusSubject.onNext(UserChatStatus(user, 4098))
        viewController?.onMic(user)
        linkMicAdapter?.onMic(user, roomId)
        addUserMsg(user.userName, user.uid, "上麦了")
    }

    override fun onPlayMusic(musicInfo: LMusicInfo) {
        // Only starts are shown, as a line tied to the host's uid.
        if (!musicInfo.isPlay) return
        addChat(LChatBean(roomInfo?.host?.uid, null, null, "正在播放：${musicInfo.music?.name ?: ""}", 2))
    }

    override fun onCloseRoom() {
        onDismissRoom()
    }

    override fun onUserNotice(user: LUserBean, targetUid: String, path: String) {
        viewController?.userDoPraise(user.uid ?: "", targetUid)
        linkMicAdapter?.userDoPraise(user.uid ?: "", targetUid)
        addUserMsg(user.userName, user.uid, "为 $path 心动了")
    }

    override fun onUserMessage(user: LUserBean, toUid: String) {
        // The second argument is kept as the announcement that showAnnouncement later displays,
        // and a line tied to the sender is added.
        notice = toUid
        addChat(LChatBean(user.uid ?: "", 5))
    }

    override fun onLotteryStart() {
        val info = roomInfo ?: return
        // Audience only. The host is told of the join once the server answers, and the
        // lucky-number dialog is given LOTTERY_SECONDS.
        if (info.isMineHost) return
        DialogUtil.showDialog(JoinLotteryDialog(this) { isJoin ->
            if (!isJoin) return@JoinLotteryDialog
            chatRoomApiStore.joinLottery(roomId) { result ->
                EaseCommunityManager.getInstance().joinLottery(info.host?.uid ?: "")
                DialogUtil.showDialog(LucklyNumLotteryDialog(this, result.luckNum, LOTTERY_SECONDS) {})
            }
        })
    }

    override fun onLotteryStop() {
        addSysMsg("抽签结束")
    }

    override fun onLotteryWinner(winner: LLotteryWinner) {
        showLotteryWinner(winner)
    }

    override fun onRoomUpdated(targetUid: String) {
        // An update naming this audience member removes them from the room; for anyone else, or
        // for the host, the room is reloaded.
        if (targetUid == myUid() && roomInfo?.isMineHost != true) {
            ToastUtils.makeText("你已被移出房间").show()
            leaveRoom()
        } else {
            refreshRoomInfo()
        }
    }

    override fun onKeepTime(user: LUserBean, keepTime: KeepTimeBean) {
        // Sends the value to the host or audience subject depending on whether the sender is the
        // host; observeStore shows both the same way.
        if (user.uid == roomInfo?.host?.uid) {
            chatRoomApiStore.hostKeepTimeSubject.onNext(keepTime)
        } else {
            chatRoomApiStore.audienceKeepTimeSubject.onNext(keepTime)
        }
    }

    override fun onMicroRelease(user: LUserBean) {
        if (roomInfo?.isMineHost == true) addUserMsg(user.userName, user.uid, "拒绝了上麦邀请")
    }

    override fun onAnnounce(content: String) {
        // The content is passed on to the engine unchanged.
        audioEngine?.onNotifySomeOneJoinStream(content)
    }

    companion object {
        /** A room whose seats are six (liveType 3); the others show the avatar stage. */
        private const val LIVE_TYPE_SIX = 3
        /**
         * Room reload period, in milliseconds.
         */
        private const val REFRESH_INTERVAL = 5000L
        /**
         * Self-volume check period, in milliseconds.
         */
        private const val VOLUME_INTERVAL = 500L
        /**
         * Used both for the delay before the winner is fetched and for the audience's lucky-number
         * dialog.
         */
        private const val LOTTERY_SECONDS = 10
        /**
         * The request code that refreshRoomInfo treats as a passing network failure rather than a
         * closed room.
         */
        private const val CODE_TIMEOUT = -1
    }
}
