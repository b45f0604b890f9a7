/*
 * Shows another user's list of bottles, with a header, paging and voice playback, for the uid
 * passed in the launch intent. startInit reads the uid, builds the adapter and requests page 1.
 * BottleApiStore fills the list that the item delegate holds, and its subjects drive the header,
 * the empty/loading view and the load-more footer. Taps on voice items go through playCallBack,
 * which uses the last and current positions to toggle playback and refresh rows. Lifecycle
 * callbacks pause, reset or stop the single AudioPlayer.
 */
package com.telvifen.features.zone

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.arch.loadmore.XLoadMoreDelegate
import com.telvifen.model.apimodels.BottleApiStore
import com.telvifen.upload.ActivityNavigator
import com.telvifen.views.EmptyLoadingView
import com.telvifen.views.LLinearLayoutManager
import com.telvifen.views.recycleview.OnLoadMoreListener
import com.message.presentation.base.BaseActivity
import com.message.presentation.features.audio.AudioPlayer
import com.message.presentation.model.response.LBottleBean
import com.message.presentation.util.StringUtils
import com.message.presentation.view.toast.ToastUtils

class OtherBottleActivity : BaseActivity() {

    /**
     * 他人漂流瓶列表
     */
    private val bottleApi: BottleApiStore =
        BottleApiStore.create()
    private var adapter: ObservableAdapter<LBottleBean>? = null
    /**
     * Number of the next page to request; loadData advances it after each request.
     */
    private var currentPage: Int = 1
    private var otherUid: String = ""
    private var audioPlayer: AudioPlayer = AudioPlayer()
    /**
     * Data-list positions of the previously and currently tapped voice items; -1 means none.
     */
    private var lastAudioIndex = -1
    private var curAudioIndex: Int = -1
    /**
     * Toggles playback. Tapping the playing item again stops it; any other tap plays the new voice
     * and reports the listen. Adapter positions add leadingCount for the header rows, so with one
     * header, data index 2 is adapter position 3.
     */
    private var playCallBack: (Int, LBottleBean) -> Unit = { position, data ->
        lastAudioIndex = curAudioIndex
        curAudioIndex = position
        val isPlaying = audioPlayer.isPlaying
        if (isPlaying && curAudioIndex == lastAudioIndex
        ) {
            adapter?.notifyItemChanged(curAudioIndex + adapter!!.leadingCount)
            audioPlayer.reset()
        } else {
            audioPlayer.reset()
            audioPlayer.play(data.voiceUrl, false)
            // Refreshes the previously playing row so it no longer shows as playing.
            if (lastAudioIndex != position && lastAudioIndex >= 0) {
                //notify之前清除下
                adapter?.notifyItemChanged(lastAudioIndex + adapter!!.leadingCount)
            }
            bottleApi.listenerOneBottle(data.id)
        }
    }

    override fun startInit() {
        // Without a uid the screen cannot load, so it shows a toast and finishes before any view
        // is set up.
        otherUid = if (intent != null)
            intent.getStringExtra(EXT_UID) ?: "" else ""
        if (StringUtils.isEmpty(otherUid)) {
            ToastUtils.makeText("获取用户信息失败", 2)
                .show()
            finish()
            return
        }
        initView()
        bindAction()
        loadData(true)
        // After 300 ms, scrolls the list back to the top once the first layout has run.
        findViewById<RelativeLayout>(R.id.view_root).postDelayed(
            {
                findViewById<RecyclerView>(R.id.recycle_view).scrollToPosition(0)
            }, 300)
    }

    private fun bindAction() {
        findViewById<ImageView>(R.id.ic_back).setOnClickListener { v ->
            StringUtils.preventRepeatClick(v, 300)
            onBackPressed()
        }

        // When a clip finishes, refreshes the current row so it leaves the playing state.
        audioPlayer.completionEvents
            .observe {
                adapter?.notifyItemChanged(curAudioIndex + adapter!!.leadingCount)
            }
    }


    override fun onResume() {
        super.onResume()
        // Refreshes the rows recorded before the screen was left, then resets the player so
        // nothing is still playing.
        if (lastAudioIndex > 0) {
            adapter?.notifyItemChanged(lastAudioIndex)
            lastAudioIndex =  -1
        }
        if (curAudioIndex > 0) {
            adapter?.notifyItemChanged(curAudioIndex)
        }
        audioPlayer.reset()
    }

    override fun onPause() {
        super.onPause()
        // Pauses and then resets, so playback does not continue in the background.
        audioPlayer.pause()
        audioPlayer.reset()
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.releaseAll()
        audioPlayer.stop()
    }

    /**
     * A reset starts again from page 1. The counter moves up after each request, so a reset asks
     * for page 1 and the next load-more asks for page 2.
     */
    private fun loadData(isReset: Boolean) {
        if (isReset) {
            currentPage = 1
        }
        bottleApi.loadOtherBottles(otherUid, currentPage)
        currentPage++
    }


    private fun initView() {
        adapter = ObservableAdapter(
            BottleNormalDelegate(this, bottleApi.getOtherBottleDataList(), playCallBack),
            this
        )
        val recycleView = findViewById<RecyclerView>(R.id.recycle_view)
        recycleView.layoutManager = LLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The empty/loading view and the load-more footer watch the same subject, so both follow
        // the same load state.
        findViewById<EmptyLoadingView>(R.id.empty_loading_view).setDataSource(bottleApi.loadOtherBottleSubject)
        adapter!!.insertTrailing(
            0, XLoadMoreDelegate(
                findViewById<RecyclerView>(R.id.recycle_view), object : OnLoadMoreListener {
                    override fun onLoadMore() {
                        loadData(false)
                    }
                },
                bottleApi.loadOtherBottleSubject, this
            )
        )
        // The header takes leading slot 0, which is why item positions elsewhere add leadingCount.
        adapter!!.insertLeading(
            0,
            BottleOtherHeaderDelegate(this, bottleApi.loadOtherBottleAllInfoSubject)
        )
        recycleView.adapter = adapter
        findViewById<EmptyLoadingView>(R.id.empty_loading_view)
            .setOnReloadDataListener(object : EmptyLoadingView.OnReloadDataListener {
                override fun onReload() {
                    loadData(true)
                }
            })

    }


    override fun getLayoutId(): Int {
        return R.layout.activity_other_bottle
    }

    companion object Launcher {
        const val EXT_UID = "ext_uid"

        /**
         * 启动他人漂流瓶详情页
         * @param context 上下文
         * @param uid     为他人
         */
        fun start(context: Context, uid: String) {
            val intent = Intent(context, OtherBottleActivity::class.java)
            // startInit reads this extra back and finishes if it is empty.
            intent.putExtra(EXT_UID, uid)
            ActivityNavigator.launchIntent(context, intent)
        }
    }
}
