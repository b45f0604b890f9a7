/*
 * Runs a voice chat room's audio through a PIiRoomPeer: it creates and configures the peer on
 * first use, switches between listening and speaking through a RoomStreamController, mixes
 * background music and routes volume settings. Almost every public method calls checkIsNeedInit
 * first, so the peer and joiner are built lazily (init, then configure). They are rebuilt after
 * onLeftAlliRoom clears the peer. Engine events come back through mSimplePeerCallback and
 * mixMusicCallBack, which push to volumeSubject, timeOutSubject, the mix listener or a pending
 * leave callback. The engine also acts as its own layout controller and window listener, keeping
 * userList so that setAudioMute can reach each remote player.
 */
package com.telvifen.features.chatroom.controller

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.telvifen.R
import com.telvifen.features.chatroom.ChatRoomHomeActivity
import com.telvifen.features.chatroom.ChatRoomSoundVolumeAdjustView
import com.telvifen.features.chatroom.music.MixMusicListener
import com.telvifen.features.chatroom.nav.ChatMusicParser
import com.telvifen.features.chat.EaseCommunityManager
import com.telvifen.general.App
import com.message.presentation.components.ApiManager
import com.message.presentation.components.EventSubject
import com.message.presentation.components.LogManager
import com.message.presentation.model.apistore.ConfigStore
import com.message.presentation.util.FileUtils
import com.message.presentation.util.MicUtil
import com.message.presentation.view.toast.ToastUtils
import com.ixnefen.pi_iroom.PIiRoom
import com.ixnefen.pi_iroom.PIiRoomPeer
import com.ixnefen.pi_iroom.PIiRoomShared
import com.ixnefen.pi_iroom.SimplePeerCallback
import com.ixnefen.pi_iroom.data.MetronomeChannelConfigSpec
import com.ixnefen.pi_iroom.data.MixMusicConfigSpec
import com.ixnefen.pi_iroom.data.PIiRoomConfig
import com.ixnefen.pi_iroom.utils.AndroidPlayerExtraOptions
import com.ixnefen.pi_iroom.utils.LayoutController
import com.ixnefen.pi_iroom.window.UserWindow
import com.ixnefen.pi_iroom.window.UserWindowUpdateListener
import com.ixnefen.transcoder.TranscoderCallbacks
import com.ixnefen.transcoder.TranscoderConfigV2
import net.ixnefen.player.IMediaPlayer
import net.ixnefen.player.PIFeatures
import net.ixnefen.player.PIOptions

/**
 * Instances come only from tryCreate. isListenInBackground and isSpeakInBg are read only inside
 * configure, so changing them later has no effect until the peer is built again.
 */
class AudioEngineController private constructor(
    var activity: Activity?,
    var audioRoomId: String,
    var rootView: ViewGroup?,
    var isListenInBackground :Boolean = true,
    //背景时推流标记
    var isSpeakInBg : Boolean = false

) : LayoutController, UserWindowUpdateListener, MicStatusCallback {
    /**
     * Null until init runs and again after onLeftAlliRoom; checkIsNeedInit tests this field to
     * decide whether to rebuild.
     */
    private var peer: PIiRoomPeer? = null
    /**
     * Built in init from the peer and the audioRoomId of that moment.
     */
    private var joiner: RoomStreamController? = null
    private var audioMuted = false
    /**
     * Set by startMixMusic to block a second start, and cleared by stopMixMusic or when the mixer
     * reports a finished song.
     */
    private var playingMixMusic = false
    /**
     * Held from leave(callBack) until onLeftAlliRoom, which invokes it and then resets it to a
     * no-op, so each stored callback fires at most once.
     */
    private var leaveCallBack: (Boolean) -> Unit = {}
    /**
     * Remote user windows currently in the layout, kept in step by onWindowAdded and
     * onWindowRemoved.
     */
    private val userList = ArrayList<UserWindow>()
    /**
     * Emits (uid, level) pairs for remote speakers.
     */
    val volumeSubject = EventSubject<Pair<String, Int>>()
    /**
     * Last chosen mic level, reapplied after joining the mic and on unmute; toInt truncates, so
     * 1.9F becomes 1.
     */
    private var micVolume:Float = 1F
    /**
     * Integer music level, used for new mixes and as the second volume pair in every
     * setMixerMusicVolume call.
     */
    private var musicVolume:Int = 30
    private var curMixMusicPath = ""

    private val mSimplePeerCallback = object : SimplePeerCallback() {
        override fun onJoinediRoom2(s: String?) {
            LogManager.info(TAG, "onJoinediRoom2:$s")
            LogManager.info(TAG, "连麦加入房间成功:$s")
            // Switches the stream to the room this engine is for (audioRoomId, the room the
            // screen entered): no room id is held in the user session.
            changeRoom(audioRoomId)
        }

        // s and s1 are passed to getPlayer2 in the same room-then-uid order used elsewhere.
        // Volume-change callbacks are turned on for that player before the listener is attached; a
        // null uid is published as an empty string.
        override fun onReceivePeerAudioSuccess2(s: String?, s1: String?) {
            super.onReceivePeerAudioSuccess2(s, s1)
            val player = peer?.getPlayer2(s, s1)
            LogManager.info("alex_other_volume", "uid = $s1")
            player?.psSwitchVolumeChangeCallback(true, 0, 1f)
            LogManager.info("alex_other_volume", "addInfo2Listener = $s1")
            player?.addInfo2Listener(object : IMediaPlayer.OnInfo2Listener {
                override fun onInfo(i: Int, i1: Int, i2: Int, o: Any?): Boolean {
                    // forwards the remote peer's volume level to volumeSubject
                    if (i == 110005) {
                        Log.i("alex_other_volume", "uid = $s1; value = $i1")
                        volumeSubject.onNext(Pair(s1 ?: "", i1))
                    }
                    return true
                }
            })
        }

        // Clearing peer makes the next public call run init again; the pending leave callback
        // receives true.
        override fun onLeftAlliRoom() {
            LogManager.info(TAG, "连麦已离开房间")
            LogManager.info(TAG, "onLeftAlliRoom")
            this@AudioEngineController.peer = null
            this@AudioEngineController.leaveCallBack.invoke(true)
            this@AudioEngineController.leaveCallBack = {}
        }

        override fun onMessageOutput2(roomId: String, receiverUid: String, message: String) {
            EaseCommunityManager.getInstance().pushAudioStreamSucc(message)
        }

        override fun onOtherPusherDelay(s: String?, s1: String?, i: Int) {
            super.onOtherPusherDelay(s, s1, i)
        }

        // Nothing happens when no activity is tracked. Outside ChatRoomHomeActivity the listed
        // codes only trigger a silent leave. Inside it, 1101, 1104 and 10000 show a toast, leave
        // and finish the activity, while the other listed codes go to timeOutSubject for the
        // screen to handle. Any code not listed is only logged.
        override fun onError(code: Int, data: String?) {
            LogManager.info(TAG, "onError: code: $code data: $data")
            if (ApiManager.userSession.activityTracker().currentActivity() == null) return
            if (ApiManager.userSession.activityTracker().currentActivity() !is ChatRoomHomeActivity) {
                when (code) {
                    1101, 2000, 2031, 10000, 1104, 2023, 2040, 2010, 2011, 2012 -> {
                        this@AudioEngineController.leave()
                    }
                }
                return
            }
            when (code) {
                1101 -> {
                    ToastUtils.makeText("当前加入的房间不存在").show()
                    this@AudioEngineController.leave()
                    this@AudioEngineController.activity?.finish()
                }
                1104 -> {
                    ToastUtils.makeText("当前房间人数已满").show()
                    this@AudioEngineController.leave()
                    this@AudioEngineController.activity?.finish()
                }
                2000, 2010, 2011, 2012, 2023, 2031, 2040 ->
                    timeOutSubject.onNext(code)
                10000 -> {
                    ToastUtils.makeText("网络环境较差，房间自动解散").show()
                    this@AudioEngineController.leave()
                    this@AudioEngineController.activity?.finish()
                }
            }
        }

        override fun oniRoomDestroyed2(s: String?) {
            LogManager.info(TAG, "oniRoomDestroyed2: code: $s")
        }
    }


    var timeOutSubject = EventSubject<Int>()
    var isSelfMute = false

    /**
     * Forwards mixer events to mixMusicListener; only the finish event clears playingMixMusic,
     * which lets the next startMixMusic run.
     */
    private val mixMusicCallBack = object : PIiRoomShared.MixerCallback {
        override fun onMetronomeStopped() { }

        override fun onProgressChanged(progress: Long, level: Float) {
            LogManager.info(TAG, "play mixmusic path = $curMixMusicPath; progress = $progress")
        }

        // Both integers are passed to onMixError unchanged and in the same order.
        override fun onMixerMusicError(code: Int, msg: Int) {
            LogManager.info(TAG, "play mixmusic error, ssrc = $code; code = $msg")
            mixMusicListener?.onMixError(code, msg)
        }

        override fun onMixerMusicStart() {
            LogManager.info(TAG, "start mixmusic path = $curMixMusicPath")
            mixMusicListener?.onMixStart()
        }

        override fun onMixerMusicFinished(status: Int) {
            LogManager.info(TAG, "end mixmusic path = $curMixMusicPath")
            playingMixMusic = false
            mixMusicListener?.onMixFinished(status)
        }

    }

    /**
     * The callback gets true only when joiner.stopPlaying() returns true, and false when it fails
     * or joiner is null. Without mic permission the work moves into the permission check's
     * callback. Either way the listen and mic volumes are reapplied 200 ms later.
     */
    fun tryJoinMic(callBack: (Boolean) -> Unit = {}) {
        val audioManager = activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        checkIsNeedInit()
        if (!MicUtil.isMicGranted()) {
            ChatMusicParser.chatRoomCheck.checkMicPermission(activity!!) {
                if (joiner?.stopPlaying() == true) {
                    callBack(true)
                } else {
                    callBack(false)
                }
                rootView?.postDelayed({
                    // Listen volume is the sound view's listenVolume times the music stream
                    // maximum, truncated: 0.5 with a maximum of 15 gives 7.
                    peer?.setVolume(((rootView!!.findViewById<View>(R.id.sound_view) as ChatRoomSoundVolumeAdjustView).listenVolume * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)).toInt())
                    peer?.setMicVolume(micVolume.toInt(), micVolume.toInt())
                }, 200)
                // Returning here, and again after the permission call, keeps the granted-path code
                // below from also running; without permission the result arrives only through this
                // callback.
                return@checkMicPermission
            }
            return
        }
        rootView?.postDelayed({
            peer?.setVolume(((rootView!!.findViewById<View>(R.id.sound_view) as ChatRoomSoundVolumeAdjustView).listenVolume * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)).toInt())
            peer?.setMicVolume(micVolume.toInt(), micVolume.toInt())
        }, 200)
        if (joiner?.stopPlaying() == true) {
            callBack(true)
        } else {
            callBack(false)
        }
    }

    /**
     * A host goes onto the mic and gets a success toast when tryJoinMic reports true; everyone
     * else only listens.
     */
    fun enterRoom(isMineHost: Boolean) {
        if (isMineHost)
            tryJoinMic {
                if (it) {
                    ToastUtils.makeTextRes(R.string.conn_mic_succ).show()
                }
            }
        else tryJoinAsViewer()
    }

    /** Listens to another room (the world list's preview). */
    fun enterRoom(roomId: String) = changeRoom(roomId)

    /**
     * Reports true only when joiner.startPlayMode(2) returns true.
     */
    fun tryOffMic(callBack: (Boolean) -> Unit = {}) {
        checkIsNeedInit()
        callBack(joiner?.startPlayMode(2) == true)
    }

    /**
     * audioRoomId is updated before init can run, so a freshly built joiner, setAudioMute and
     * onWindowAdded all use the new room.
     */
    fun changeRoom(roomId: String) {
        audioRoomId = roomId
        checkIsNeedInit()
        joiner?.switchStream(roomId, 2)
    }

    /**
     * Order matters: the SDK is initialized before the peer is created for the current user id,
     * and configure dereferences peer, so it must follow. The music directory is registered only
     * when FileUtils returns one.
     */
    fun init() {
        LogManager.info(TAG, "init")
        val builder = ConfigStore.create()
        val config = builder.getLiveParams()
        PIiRoom.initialize((App.instance() as Context), config.groupId, config.ndSelect, config.rsPort,
                config.pisPort, config.domain, config.rsTimeoutThreshold, "YOUR_APP_ID", 2, true, false
        )
        peer = PIiRoomPeer((App.instance() as Context), ApiManager.userSession.userId(), null as String?, false, mSimplePeerCallback)
        configure()
        FileUtils.getChatMusicDir()?.absolutePath?.let { peer?.prepareMusicSource(it) }
        peer?.setMixerCallback(mixMusicCallBack)
        joiner = RoomStreamController(peer, audioRoomId)
    }

    /**
     * Builds an audio-only session with speaker and volume detection. Background pushing follows
     * isSpeakInBg, the push-fail timeout is twice backgroundTimeout (10 becomes 20), and playback
     * stops on pause unless isListenInBackground is set. Capture is 48 kHz mono with amplitude
     * enabled, and the output carries one audio encoding at a 48000 bitrate.
     */
    fun configure() {
        val liveParams = ConfigStore.create().getLiveParams()
        val builder = (PIiRoomConfig.builder()
            .enableDetectSpeakerAndVolume(true)
            .pushVideo(false)
            .sdkPlayMode(0)
            .backgroundBehavior(if (isSpeakInBg) 1 else 0)//0否
            .pushFailTimeout(liveParams.backgroundTimeout *2)
            .stopPlayOnPause(!isListenInBackground) //false 后台继续播放
            .reportWarning(true)
            .aecMode(3))

        val playerOption = PIOptions.defaultOption()
        playerOption.disableFeature(PIFeatures.FID_PS_AUTO_HDECODE)
        // Players are forced to software decoding, with the auto hardware-decode feature disabled
        // just above.
        playerOption.setPlayerOption("mediacodec", 0L)//0软解,1硬解
        (builder as PIiRoomConfig.Builder).playerExtraOptions(
            AndroidPlayerExtraOptions(
                playerOption)
        )

        val config = builder.build()
        // Registers this object so the SDK calls createWindowContainer and the onWindow callbacks
        // below.
        val layoutConfig = (PIiRoom.LayoutConfig.builder()
            .userWindowUpdateListener(this)
            .layoutController(this)
            .build())
        val sourceFormat = (TranscoderConfigV2.SourceFormat.builder()
            .activityRotation(0)
            .audioSampleRate(48000)
            .enableAudioAmplitude(true)
            .audioChannelNum(1)
            .build())

        val audioEncParam = TranscoderConfigV2.AudioEncParam.builder()
            .format(14)
            .bitrate(48000)
            .useJavaAudioEncoder(true)
            .build()
        // 构造转码输出格式
        val sinkFormat = TranscoderConfigV2.SinkFormat.builder()
            .type(0)
            .audio_param(listOf(audioEncParam))
            .build()

        // Requires peer to be set; init guarantees this by creating it first.
        peer!!.configure(config, layoutConfig, 8, sourceFormat, sinkFormat, null as TranscoderCallbacks.PreviewCallback?)
    }

    fun leaveWithCallback(callBack: (Boolean) -> Unit) = leave(callBack)

    /**
     * Without a peer the callback gets false at once. Otherwise it is stored and later fired with
     * true by onLeftAlliRoom; a second call before then replaces the stored callback.
     */
    fun leave(callBack: (Boolean) -> Unit) {
        if (peer == null) {
            callBack(false)
            return
        }
        LogManager.info(TAG, "leave")
        leaveCallBack = callBack
        peer?.forceShutdown()
    }

    /**
     * Applies only to players of windows in userList for the current room.
     */
    fun setAudioMute(mute: Boolean) {
        for (window in userList) {
            val player = peer?.getPlayer2(audioRoomId, window.getUid())
            player?.psAudioMute(if (mute) 1 else 0)
        }
        this.audioMuted = mute
    }

    /**
     * isSelfMute is kept so that setSpeakMicVolume cannot unmute; unmuting restores the stored
     * micVolume.
     */
    fun toggleMicMute(mute: Boolean) {
        isSelfMute = mute
        checkIsNeedInit()
        if (mute) {
            peer?.setMicVolume(0, 0)
            ApiManager.userSession.statistics().onEvent("muteOff", "room_id", audioRoomId)
        } else {
            peer?.setMicVolume(micVolume.toInt(), micVolume.toInt())
            ApiManager.userSession.statistics().onEvent("muteOn", "room_id", audioRoomId)
        }
    }

    fun resumeAllPlayers() {
        checkIsNeedInit()
        peer?.resumeAllPlayers()
    }

    fun pauseAllPlayers() {
        checkIsNeedInit()
        peer?.pauseAllPlayers()
    }

    fun onNotifySomeOneJoinStream(message: String) {
        checkIsNeedInit()
        peer?.onMessageInput(message)
    }

    /**
     * Returns -1 when there is no peer or transcoder.
     */
    fun getSelfVolumeValue(): Int {
        return peer?.transcoder?.audioRecordAmplitude ?: -1
    }

    /**
     * Current music stream level as a truncated percentage: 7 of 15 gives 46.
     */
    fun getMediaVolumeByPersent(): Int {
        val audioManager = activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val volumeValue = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 100
        return volumeValue.toInt()
    }


    /**
     * Ignored while a song is playing. The flag is set before init, and the new mix starts at the
     * current musicVolume.
     */
    fun startMixMusic(music: String) {
        if (this.playingMixMusic) return
        playingMixMusic = true
        curMixMusicPath = music

        checkIsNeedInit()
        val config = MixMusicConfigSpec.createOnlineMusic(
            103,
            musicVolume, true, false, false,
            music)

        peer?.startMixer(1, 0, config, null as MetronomeChannelConfigSpec?)
    }

    /**
     * Does nothing when no mix is playing.
     */
    fun stopMixMusic(music: String) {
        if (!this.playingMixMusic) return
        checkIsNeedInit()
        peer!!.stopMixer(false)
        playingMixMusic = false
    }

    fun resumeMixMusic() {
        checkIsNeedInit()
        peer!!.resumeMixer()
    }

    fun pauseMixMusic() {
        checkIsNeedInit()
        peer!!.pauseMixer()
    }

    /**
     * Zeroes only the first volume pair and keeps the second at musicVolume; resumeMusicInFg
     * restores the first pair.
     */
    fun stopMusicInBg(){
        checkIsNeedInit()
        peer?.setMixerMusicVolume(0, 0, musicVolume, musicVolume)
    }

    fun resumeMusicInFg(){
        checkIsNeedInit()
        peer?.setMixerMusicVolume(musicVolume, musicVolume, musicVolume, musicVolume)
    }

    /**
     * The level is stored even while muted, so a later unmute applies it.
     */
    fun setSpeakMicVolume(volume: Float) {
        checkIsNeedInit()
        micVolume = volume
        if (isSelfMute) {
            peer?.setMicVolume(0, 0)
        } else {
            peer?.setMicVolume(volume.toInt(), volume.toInt())
        }
    }

    fun setListenVolume(volume: Float) {
        checkIsNeedInit()
        peer?.setVolume(volume.toInt())
    }

    /**
     * The truncated value is stored and then reused by startMixMusic, the background/foreground
     * calls and setMusicOnlyLocal.
     */
    fun setMusicVolume(volume: Float) {
        checkIsNeedInit()
        musicVolume = volume.toInt()
        peer?.setMixerMusicVolume(musicVolume, musicVolume, musicVolume, musicVolume)
    }

    /**
     * Changes only the first volume pair for now, without storing it; a later setMusicVolume or
     * resumeMusicInFg overrides it.
     */
    fun setMusicOnlyLocal(volume: Float){
        checkIsNeedInit()
        peer?.setMixerMusicVolume(volume.toInt(), volume.toInt(), musicVolume, musicVolume)
    }

    /**
     * Called when the room no longer lists the current user on the mic: the engine goes back to
     * listening, then callBack runs.
     */
    fun queryJoinStatus(callBack: () -> Unit) {
        tryOffMic { callBack() }
    }

    /**
     * block runs only when tryJoinMic reports true.
     */
    override fun onMicStatus(block: () -> Unit) {
        tryJoinMic { if (it) block() }
    }

    /**
     * block runs whatever tryOffMic reports.
     */
    override fun offMicStatus(block: () -> Unit) {
        tryOffMic { block() }
    }

    /**
     * Switches the joiner to play mode 2 without touching the mic.
     */
    fun tryJoinAsViewer() {
        checkIsNeedInit()
        joiner?.switchPlayMode(2)
        LogManager.info(TAG, "tryJoinAsViewer")
    }

    /**
     * Shuts down without storing a callback; any callback left by leave(callBack) still fires on
     * onLeftAlliRoom.
     */
    fun leave() {
        LogManager.info(TAG, "leave")
        peer?.forceShutdown()
    }

    fun onResume() {
        checkIsNeedInit()
        peer?.onResume()
    }

    fun onPause() {
        checkIsNeedInit()
        peer?.onPause()
    }

    /**
     * Leaves, closes both subjects and drops the activity, so createWindowContainer takes its
     * no-activity branch afterwards.
     */
    fun onDestroy() {
        this.leave()
        timeOutSubject.onDestroy()
        volumeSubject.onDestroy()
        activity = null
    }

    /**
     * The lazy-initialization point used by nearly every public method.
     */
    private fun checkIsNeedInit() {
        if (peer == null) {
            init()
        }
    }

    /**
     * For each remote window it adds a 1x1 frame with -1 start and end margins to rootView; with
     * no activity it returns 1 instead of a view.
     */
    override fun createWindowContainer(p0: String?, p1: String?, p2: String?): Any {
        return if (this.activity == null) {
            1
        } else {
            val container = FrameLayout(this.activity!!)
            container.layoutParams = FrameLayout.LayoutParams(1, 1)
            val layoutParams = container.layoutParams as FrameLayout.LayoutParams
            layoutParams.marginStart = -1
            layoutParams.marginEnd = -1
            container.layoutParams = layoutParams
            container.visibility = View.VISIBLE
            rootView?.addView(container)
            return container
        }
    }

    override fun onWindowRemoved(window: UserWindow) {
        userList.remove(window)
    }

    /**
     * Looks up the player for this uid in the current room before recording the window for
     * setAudioMute.
     */
    override fun onWindowAdded(window: UserWindow) {
        peer?.getPlayer2(audioRoomId, window.getUid())
        userList.add(window)
    }

    override fun onWindowMoved(p0: UserWindow?, p1: UserWindow?) {

    }

    override fun onWindowClick(p0: View?, p1: String?) {
    }

    override fun onWindowLongPress(p0: View?, p1: String?) {
    }

    fun stopMixMusic() {
    }


    /**
     * Receives start, error and finish events from mixMusicCallBack; null means those events are
     * only logged.
     */
    private var mixMusicListener: MixMusicListener? = null

    fun setMixMusicListener(mixMusicListener: MixMusicListener) {
        this.mixMusicListener = mixMusicListener
    }

    companion object {
        const val TAG = "AudioEngineController"

        /**
         * Only way to build an instance; isPlayInBackground becomes isListenInBackground.
         */
        fun tryCreate(activity: Activity, audioRoomId: String, rootView: ViewGroup, isPlayInBackground : Boolean, isSpeakInBg : Boolean): AudioEngineController {
            val instance = AudioEngineController(activity, audioRoomId, rootView, isPlayInBackground, isSpeakInBg)
            return instance
        }

    }

}
