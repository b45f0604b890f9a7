/*
 * Drives a slide-in music panel for a chat room: it shows the song lists held by ChatRoomApiStore,
 * opens one list into a second RecyclerView, and turns song clicks, play/pause and next taps into
 * LMusicInfo values pushed through playMusicEvent for whoever subscribes. Two list references are
 * kept apart: currMusicListBean is the list being viewed, playingMusicListBean the list playback
 * walks, and currPos indexes the latter. musicObserverList mirrors the viewed list, and writing a
 * bean back into it or into the store's folder list is how check-state changes reach the adapters.
 * The public constructor must inflate the layout before onCreate and bindAction look up views.
 */
package com.telvifen.features.chatroom.panel

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.arch.data.ObservableArrayList
import com.telvifen.features.chatroom.invite.MusicFolderDelegate
import com.telvifen.features.chatroom.invite.MusicListDelegate
import com.telvifen.features.chatroom.music.MusicListImportActivity
import com.telvifen.model.apimodels.ChatRoomApiStore
import com.message.presentation.components.EventSubject
import com.message.presentation.components.UserSession
import com.message.presentation.components.db.entities.ChatMusicListBean
import com.message.presentation.components.db.entities.MusicBean
import com.message.presentation.model.response.LMusicInfo
import com.message.presentation.util.CoroutineLauncher
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.FileDownloader
import com.message.presentation.util.FileUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.dialog.ConfirmDialog
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils
import kotlinx.coroutines.CoroutineExceptionHandler
import okhttp3.Request

/**
 * 直播间音乐面板，主要逻辑是
 * １.先加载缓存文件夹集合，展示文件夹集合
 * ２.再到对应的文件夹集合，加载本地文件集合
 * ３.点击对应的音乐文件，发送播放事件播放新的音乐
 */
class ChatRoomMusicPanel : RelativeLayout, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Folder adapter over the store's list; built in onCreate and null before it.
     */
    private var musicFolderAdapter: ObservableAdapter<ChatMusicListBean>? = null
    private var musicListAdapter: ObservableAdapter<MusicBean>? = null
    /**
     * Set on each folder click; the remove button, the title and the song rows all read it.
     */
    private var currMusicListBean: ChatMusicListBean? = null //当前点击的音乐列表
    /**
     * Only replaced when a song row is clicked, so browsing another folder leaves playback on this
     * list.
     */
    private var playingMusicListBean: ChatMusicListBean? = null //当前播放中的音乐列表
    /**
     * The song last picked by playMusic; it stays set after playback is paused, and every play or
     * stop event carries it.
     */
    private var currSelectMusicBean: MusicBean? = null //当前选择中的音乐文件
    private var parserLoading: LoadingDialog? = null
    private val tag: String = "ChatRoomMusicPanel"
    /**
     * Threshold for the rate guards on next and song clicks, compared against clickCount.
     */
    private var maxClickCount: Int = 10
    private var chatRoomApiStore: ChatRoomApiStore = ChatRoomApiStore.create()


    /**
     * Index into playingMusicListBean.list, -1 before anything has played; autoPlayNext turns -1
     * into 0.
     */
    private var currPos: Int = -1
    /**
     * Holds the viewed list's beans, refilled on every enterSongListView.
     */
    private var musicObserverList = ObservableArrayList<MusicBean>()

    /**
     * Order matters: initView inflates panel_chat_music into this layout, and onCreate and
     * bindAction both call findViewById on views that only exist after that.
     */
    constructor(context: Context) : this(context, null) {
        initView()
        onCreate()
        bindAction()
    }

    private constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    private constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )


    /**
     * Wires the buttons; the remove, back, play and next handlers each call
     * StringUtils.throttleClick with 300 ms first.
     */
    private fun bindAction() {
        findViewById<TextView>(R.id.tv_import_music).setOnClickListener {
            MusicListImportActivity.startActivity(context)
        }
        findViewById<ImageView>(R.id.iv_music_remove).setOnClickListener {
            StringUtils.throttleClick(it, 300)
            // Official lists never reach the confirm dialog.
            if (currMusicListBean?.isOfficial == true) {
                ToastUtils.makeText("该歌单不允许删除！").show()
                return@setOnClickListener
            }
            DialogUtil.showDialog(
                ConfirmDialog(UserSession.activityMonitor().topActivity!!,
                "确定要删除该歌单吗?",
                "",
                "取消","确定",
                cancelAction = {
                }, confirmAction = {
                        //先取消播放
                        if (currMusicListBean?.list?.contains(currSelectMusicBean) == true) {
                            // Playback is only stopped when the selected song belongs to the list
                            // being removed; a song from another list keeps playing.
                            switchControlView(false)
                            sendMusicInfoEvent(false)
                        }
                        UserSession.log().onEvent("deleteMusic")
                        chatRoomApiStore.removeSongList(currMusicListBean)
                        backToMusicFolderView()
                })
            )
        }


        findViewById<ImageView>(R.id.iv_music_list_back).setOnClickListener {
            StringUtils.throttleClick(it, 300)
            // The switch back waits 300 ms, the same span as the throttle.
            it.postDelayed({
                backToMusicFolderView()
            }, 300)
        }
        //右下角播放或者停止按钮
        findViewById<ImageView>(R.id.iv_play_control).setOnClickListener {
            StringUtils.throttleClick(it, 300)
            // The play button's selected state stands for playing, so a selected button means this
            // tap is a pause.
            if (findViewById<ImageView>(R.id.iv_play_control).isSelected) {
                UserSession.log().onEvent("clickPause")
            }
            // Sends the opposite of the current state; sendMusicInfoEvent then sets the button
            // itself, but only when a song is selected.
            sendMusicInfoEvent(!findViewById<ImageView>(R.id.iv_play_control).isSelected)
        }

        findViewById<ImageView>(R.id.iv_music_next).setOnClickListener {
            StringUtils.throttleClick(it, 300)
            if (clickCount > maxClickCount) {
                ToastUtils.makeText("操作太频繁啦～").show()
                return@setOnClickListener
            }
            UserSession.log().onEvent("clickNext")
            // The current song gets a stop event before autoPlayNext sends a play event for the
            // following one.
            sendMusicInfoEvent(false)
            autoPlayNext()
        }
        // Taps on the area outside the panel close it.
        findViewById<RelativeLayout>(R.id.rlt_music_outside).setOnClickListener {
            hide()
        }
    }

    /**
     * Advances playback by one song within playingMusicListBean, wrapping to the start.
     */
    fun autoPlayNext() {
        currSelectMusicBean?.isChecked = false
        // The write-back only happens when the viewed list holds the same bean at currPos, that
        // is, when the user is looking at the playing list; otherwise that row belongs to another
        // list and is left alone.
        if (currPos != -1 && currPos < musicObserverList.size && musicObserverList[currPos] == currSelectMusicBean) {
            musicObserverList[currPos] = currSelectMusicBean
        }
        currPos++
        if (currPos >= (playingMusicListBean?.list?.size ?: 0)) {
            currPos = 0
        }
        playMusic()
    }

    private var clickCount: Int = 0

    /**
     * Subject every playback change goes out on; the LMusicInfo flag is true for play and false
     * for stop or pause.
     */
    var playMusicEvent: EventSubject<LMusicInfo> = EventSubject()


    /**
     * Reports the root's visibility, which show and hide toggle; during the slide-out it still
     * reads true.
     */
    fun isShowing(): Boolean {
        return findViewById<RelativeLayout>(R.id.music_root_view).visibility == VISIBLE

    }


    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.panel_chat_music, this)
    }

    /**
     * Exactly one of the two bars is shown: the disabled bar, or the control bar once playMusic
     * runs.
     */
    private fun switchControlView(isControl: Boolean) {
        findViewById<RelativeLayout>(R.id.rlt_music_disable).visibility =
            if (isControl) GONE else VISIBLE
        findViewById<RelativeLayout>(R.id.rlt_music_control).visibility =
            if (isControl) VISIBLE else GONE
    }


    fun onCreate() {
        // Shown while a list's links are being re-parsed.
        parserLoading = LoadingDialog(context, "链接分析中...")
        findViewById<RecyclerView>(R.id.folder_recycle_view).layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        //歌单
        findViewById<RecyclerView>(R.id.list_recycle_view).layoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        // A folder click either re-parses the list first or opens it directly. The cast means the
        // panel's context must be a LifecycleOwner, or construction throws ClassCastException.
        musicFolderAdapter = ObservableAdapter<ChatMusicListBean>(
            MusicFolderDelegate(
                context!!, chatRoomApiStore.musicFolderList
            ) {
                currMusicListBean = chatRoomApiStore.musicFolderList[it]
                if (currMusicListBean?.isNeedRefresh == true) {
                    reParseMusic()
                } else {
                    enterSongListView()
                }
            }, context as LifecycleOwner
        )
        //加载音乐文件夹列表
        findViewById<RecyclerView>(R.id.folder_recycle_view).adapter =
            musicFolderAdapter
        // A song click makes the viewed list the playing list and plays the tapped index.
        musicListAdapter = ObservableAdapter<MusicBean>(
            MusicListDelegate(
                context!!, musicObserverList
            ) {
                if (clickCount > maxClickCount) {
                    ToastUtils.makeText("操作太频繁啦～").show()
                    return@MusicListDelegate
                }
                // Stops the old song before the index changes, since the event is built from
                // currSelectMusicBean and playingMusicListBean.
                sendMusicInfoEvent(false)
                currSelectMusicBean?.isChecked = false
                if (currPos != -1 && currPos < musicObserverList.size && musicObserverList[currPos] == currSelectMusicBean) {
                    musicObserverList[currPos] = currSelectMusicBean
                }
                // Must happen before playMusic, which reads the song at currPos from
                // playingMusicListBean.
                setPlayingMuscList(currMusicListBean)
                currPos = it
                playMusic()
            }, context as LifecycleOwner
        )

        //歌单列表
        findViewById<RecyclerView>(R.id.list_recycle_view).adapter =
            musicListAdapter
        // Asks the store to load the saved lists that fill musicFolderList.
        chatRoomApiStore.loadLocalMusic()
    }

    /**
     * Moves the checked marker from the old playing list to the new one; each change is written
     * back so its folder row is redrawn. Passing the same list unchecks and then rechecks it.
     */
    private fun setPlayingMuscList(listBean: ChatMusicListBean?) {
        playingMusicListBean?.isChecked = false
        refreshPlayingFolderStatus(playingMusicListBean)
        playingMusicListBean = listBean
        playingMusicListBean?.isChecked = true
        refreshPlayingFolderStatus(playingMusicListBean)
    }


    private fun refreshPlayingFolderStatus(listBean: ChatMusicListBean?) {
        // A list not in the folder collection, null included, gives -1 and is skipped.
        val index: Int = chatRoomApiStore.musicFolderList.indexOf(listBean)
        if (index > -1) {
            chatRoomApiStore.musicFolderList[index] = listBean
        }
    }

    /**
     * 重新解析音乐链接
     */
    private fun reParseMusic() {
        // The loading dialog stays up until the store's callback runs; on success the list opens,
        // otherwise a toast says the link is invalid and the folder view stays.
        parserLoading?.show()
        chatRoomApiStore.getReParseMusic(currMusicListBean!!) {
            DialogUtil.dismissDialog(parserLoading)
            if (it) {
                enterSongListView()
            } else {
                ToastUtils.makeText("链接已失效，请尝试更换其他链接～").show()
            }
        }
    }
    /**
     * Selects the song at currPos and starts it. The play button is disabled here and only
     * re-enabled by doPlayMusicBean when currPos is inside the playing list; out of range, the
     * button stays disabled and no event is sent.
     */
    private fun playMusic() {
        //直接播放本地文件
        switchControlView(true)
        findViewById<ImageView>(R.id.iv_play_control).isSelected = false
        findViewById<ImageView>(R.id.iv_play_control).isEnabled = false
        if ((playingMusicListBean?.list?.size ?: 0) > currPos) {
            currSelectMusicBean = playingMusicListBean!!.list?.get(currPos)
            currSelectMusicBean?.isChecked = true
            // Same write-back as in autoPlayNext, limited to when the viewed list is the playing
            // one.
            if (musicObserverList.size > currPos && musicObserverList[currPos] == currSelectMusicBean) {
                musicObserverList[currPos] = currSelectMusicBean
            }
        }
        doPlayMusicBean()
    }


    /**
     * Swaps to the song view. The folder views become INVISIBLE rather than GONE, so their layout
     * space stays.
     */
    private fun enterSongListView() {
        findViewById<FrameLayout>(R.id.flt_folder_header).visibility = View.INVISIBLE
        findViewById<FrameLayout>(R.id.flt_list_header).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.folder_recycle_view).visibility = View.INVISIBLE
        findViewById<RecyclerView>(R.id.list_recycle_view).visibility = View.VISIBLE
        findViewById<TextView>(R.id.iv_music_folder_name).text = currMusicListBean?.collectName
        // Clear then addAll replaces the rows, and notifyDataSetChanged makes the adapter redraw
        // the whole list.
        musicObserverList.clear()
        currMusicListBean?.list?.let {
            musicObserverList.addAll(it)
        }
        musicListAdapter?.notifyDataSetChanged()
        // Registered here so the scroll in onGlobalLayout runs only after the new rows are laid
        // out.
        findViewById<RecyclerView>(R.id.list_recycle_view).viewTreeObserver.addOnGlobalLayoutListener(
            this
        )
        findViewById<ImageView>(R.id.iv_music_remove).visibility = if(currMusicListBean?.isOfficial == true) View.GONE else View.VISIBLE
    }

    /**
     * One-shot: scrolls the song list once, then unregisters. If the viewed list is the playing
     * one it jumps to the current song, otherwise to the top when the list has songs.
     */
    override fun onGlobalLayout() {
        if (playingMusicListBean == currMusicListBean) {
            findViewById<RecyclerView>(R.id.list_recycle_view).scrollToPosition(currPos)
        } else {
            if ((currMusicListBean?.list?.size ?: 0) > 0) {
                findViewById<RecyclerView>(R.id.list_recycle_view).scrollToPosition(0)
            }
        }
        findViewById<RecyclerView>(R.id.list_recycle_view).viewTreeObserver.removeOnGlobalLayoutListener(
            this
        )
    }

    /**
     * Reverse of enterSongListView; musicObserverList keeps its rows until the next list opens.
     */
    private fun backToMusicFolderView() {
        findViewById<FrameLayout>(R.id.flt_folder_header).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.flt_list_header).visibility = View.INVISIBLE
        findViewById<RecyclerView>(R.id.folder_recycle_view).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.list_recycle_view).visibility = View.INVISIBLE
    }

    /**
     * Fills the bar with the name, author and cover of currSelectMusicBean and sends a play event.
     * The range guard repeats playMusic's, so nothing changes when currPos is past the list.
     */
    private fun doPlayMusicBean() {
        if ((playingMusicListBean?.list?.size ?: 0) > currPos) {
            val musicBean = currSelectMusicBean
            findViewById<TextView>(R.id.tv_music_name).text = musicBean?.name
            findViewById<TextView>(R.id.tv_music_author).text = musicBean?.author
            FrescoImageBuilder.create().setUri(musicBean?.cover).setView(
                findViewById<SimpleDraweeView>(R.id.sdv_music_poster)
            ).bind()
            findViewById<ImageView>(R.id.iv_play_control).isEnabled = true
            //直接播放
            sendMusicInfoEvent(true)
            findViewById<RelativeLayout>(R.id.rlt_loading).visibility = View.GONE
            Log.d(tag, "直接播放本地音乐了")
        }
    }

    /**
     * 更新播放状态并发送当前音乐信息事件
     */
    private fun sendMusicInfoEvent(isPlay: Boolean) {
        // The song title's selected state follows play or pause even when no song is selected.
        findViewById<TextView>(R.id.tv_music_name).isSelected = isPlay
        // Without a selected song no event goes out and the play button keeps its state.
        currSelectMusicBean?.let { musicBean ->
            findViewById<ImageView>(R.id.iv_play_control).isSelected = isPlay
            playMusicEvent.onNext(
                LMusicInfo(
                    musicBean, playingMusicListBean?.source ?: "",
                    playingMusicListBean?.logo ?: "", isPlay
                )
            )
            // Re-arms the one-shot scroll so the next layout of the song list brings the current
            // song into view.
            findViewById<RecyclerView>(R.id.list_recycle_view).viewTreeObserver.addOnGlobalLayoutListener(
                this
            )
        }
    }

    /**
     * 歌曲名称与作者相同
     */
    private fun checkMusicIsExist(musicBean: MusicBean): Boolean {
        // Looks for a cached copy of the song: zero-length files are dropped, and any path
        // containing the name from getMusicLocalFileName counts as a match. The first match is
        // stored in localFileRes.
        val file = FileUtils.getChatMusicDir()
        val listFiles =
            FileUtils.listFilesAt(file?.absolutePath!!).filter { it.length() > 0 }
        val localFileList =
            listFiles.filter { it.absolutePath.contains(getMusicLocalFileName(musicBean)) }
        if (localFileList.isNotEmpty()) {
            musicBean.localFileRes = localFileList[0].absolutePath
            return true
        }
        return false
    }

  /**
     * 组装本地的音乐文件名
     * 歌曲名称-作者，后缀名与链接相同，默认为.mp3
     */
    private fun getMusicLocalFileName(musicBean: MusicBean) :String {
      // Builds name-author plus the URL's suffix from its last dot: name "Song", author "Ann" and
      // a URL ending in "track.m4a" give "Song-Ann.m4a"; with no URL the suffix is ".mp3".
      var extra = ".mp3"
        val url = musicBean.url
        if (url != null) extra = url.substring(url.lastIndexOf("."), url.length)
        return musicBean.name + "-" + musicBean.author +  extra
    }



    /**
     * Downloads the song's URL into the file named by getMusicLocalFileName and reports success
     * and that file's path to callBack.
     */
    private fun downloadMusic(musicBean: MusicBean,callBack:(Boolean,String)->Unit) {
        val destFile = FileUtils.createChatMusicFile(getMusicLocalFileName(musicBean))
        // If the URL is empty or the target file was not created, it returns without calling
        // callBack at all.
        if (TextUtils.isEmpty(musicBean.url) || destFile == null || !destFile.exists()) {
            return
        }
        CoroutineLauncher.launch({
            val request =
                Request.Builder().url(musicBean.url!!).addHeader("User-Agent",WebSettings.getDefaultUserAgent(context)).build()
            val call = UserSession.http().client().newCall(request)
            try {
                // end reports true; error, a thrown exception and the coroutine's exception
                // handler all report false with the same path.
                FileDownloader.download(call, destFile, object :
                    FileDownloader.DownloadListener {
                    override fun process(currentLength: Int) {
                        Log.e(tag, "progress = $currentLength")
                    }

                    override fun end() {
                        callBack.invoke(true,destFile.absolutePath)
                    }

                    override fun error(errorMsg: String) {
                        callBack.invoke(false,destFile.absolutePath)
                    }
                })
            } catch (e: Exception) {
                e.printStackTrace()
                callBack.invoke(false,destFile.absolutePath)
                Log.e(tag, "down exception")
            }
        }, CoroutineExceptionHandler { _, e ->
            callBack.invoke(false,destFile.absolutePath)
        })
    }

    /**
     * Makes the root visible and slides the content view from a 430 dp offset to its place; calls
     * while already visible do nothing.
     */
    fun show() {

        if (findViewById<RelativeLayout>(R.id.music_root_view).visibility == VISIBLE) return
        findViewById<RelativeLayout>(R.id.music_root_view).visibility = VISIBLE
        findViewById<RelativeLayout>(R.id.music_root_view).alpha = 1f
        val rootView = findViewById<RelativeLayout>(R.id.music_root_view)
        val viewTreeObserver = rootView.viewTreeObserver
        // The slide starts in the first pre-draw, after the now visible views are measured; the
        // listener removes itself and returns true so that frame draws.
        viewTreeObserver.addOnPreDrawListener(
            object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    ViewAnimator.slideIn(
                        findViewById<RelativeLayout>(R.id.rlt_music_view),
                        DensityUtils.dp2px(430F),
                        0F
                    )
                    viewTreeObserver.removeOnPreDrawListener(this)
                    return true
                }
            }
        )
    }

    /**
     * Slides the content out by 430 dp, and only when the animation ends sets the root GONE and
     * calls onHide. Does nothing when the root is already GONE.
     */
    fun hide(onHide: () -> Unit = {}) {
        if (findViewById<RelativeLayout>(R.id.music_root_view).visibility == GONE) return
        ViewAnimator.slideOut(
            findViewById<RelativeLayout>(R.id.rlt_music_view), 0F,
            DensityUtils.dp2px(430F),
            object : ViewAnimator.AnimationEndListener {
                override fun animEnd() {
                    findViewById<RelativeLayout>(R.id.music_root_view).visibility =
                        GONE
                    onHide.invoke()
                }
            })
    }

    /**
     * Kept empty, so hosts may call it without effect.
     */
    fun onPause() {
        //do nothing
    }

    /**
     * Back closes the song view first and the panel second; the list header's visibility marks
     * which view is open.
     */
    fun onBackPress() {
        if ((findViewById<FrameLayout>(R.id.flt_list_header)?.visibility == VISIBLE)) {
            backToMusicFolderView()
        } else {
            hide()
        }
    }

    fun onDestroy() {}
}
