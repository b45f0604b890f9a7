/*
 * Shows a paged list of audio posts for one tip topic, with a header, a load-more footer, a
 * floating record button and playback of one track at a time. startInit reads the topic from the
 * launching Intent's extras and closes the screen if the id, title, color or icon is missing;
 * otherwise it builds the adapter and asks tipsStore for page one. The list, header and loading
 * state come from tipsStore's observable data, not from return values. curAudioIndex and
 * lastAudioIndex hold playback state, which the play and user callbacks, completion events and
 * onResume use to pick which rows to redraw.
 */
package com.telvifen.features.world.tips

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.arch.adapter.ObservableAdapter
import com.telvifen.arch.loadmore.XLoadMoreDelegate
import com.telvifen.features.bottle.BottleAudioRecordActivity
import com.telvifen.features.userhome.MyHouseActivity
import com.telvifen.features.userhome.OtherUserHouseActivity
import com.telvifen.model.apimodels.BottleApiStore
import com.telvifen.model.apimodels.TipsStore
import com.telvifen.upload.ActivityNavigator
import com.telvifen.views.EmptyLoadingView
import com.telvifen.views.LLinearLayoutManager
import com.telvifen.views.recycleview.OnLoadMoreListener
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.LUserSession
import com.message.presentation.components.Logger
import com.message.presentation.features.audio.AudioPlayer
import com.message.presentation.model.response.TipMomentBean
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.toast.ToastUtils
import kotlinx.android.synthetic.main.activity_tip_moment.*

class TipsMomentActivity : BaseActivity() {
   private val tipsStore: TipsStore = TipsStore.create()
   // Next page to request; loadData sends it and then increments it.
   private var currentPage: Int = 1
   private var adapter: ObservableAdapter<TipMomentBean>? = null

   // -1 means no id was passed, and startInit then finishes the screen.
   private var curTid: Int = -1
   private var curTitle: String = ""
   private var curTitleColor: String = ""
   private var curBgUrl: String = ""
   private var curContent: String = ""
   private var curSource: String = ""
   private var iconUrl: String = ""
   private var audioPlayer: AudioPlayer = AudioPlayer()
   // Data indices without the header offset; -1 means nothing has been played.
   private var lastAudioIndex: Int = -1
   private var curAudioIndex: Int = -1

   // Tapping the item that is playing stops it. Tapping another item resets the player, plays the
   // new URL, redraws the old row and reports the listen. Example: play 3, then tap 5, giving
   // last=3 and cur=5, so row 3 is redrawn; tap 5 again while it plays, giving last=5 and cur=5,
   // so playback stops.
   private var playCallBack: (Int, TipMomentBean) -> Unit = {pos, item ->
       Logger.info("sun_otherbottle", "play pos = $pos")
      lastAudioIndex = curAudioIndex
      curAudioIndex = pos
      if (audioPlayer.isPlaying() && (curAudioIndex == lastAudioIndex)) {
         adapter?.let {
            // Leading delegates come before the data rows; with the single header from initView,
            // data index 3 is adapter position 4.
            it.notifyItemChanged(curAudioIndex + it.getLeadingCount())
         }

         audioPlayer.reset()
      } else {
         audioPlayer.reset()

         audioPlayer.play(item.bottle.voiceUrl, false)

         // The old row is redrawn only when a different item was tapped and something had played
         // before (index not -1).
         if (lastAudioIndex != pos) {
            if (lastAudioIndex >= 0) {
               adapter?.let {
                  it.notifyItemChanged(lastAudioIndex + it.getLeadingCount())
               }

            }
         }

         // Reports a listen for the bottle id every time playback starts.
         BottleApiStore.create().listenerOneBottle(item.bottle.id)
      }
   }

   // Stops playback and redraws the current row before leaving, then opens the user's own house if
   // the uid matches the session user, otherwise the other user's house.
   private var userClick: (String) -> Unit = {uid ->
      audioPlayer.reset()

      adapter?.let {
         // With nothing played, -1 plus the leading count points at the header row.
         it.notifyItemChanged(curAudioIndex + it.getLeadingCount())
      }

      if (LUserSession.getUserId() == uid) {
         ActivityNavigator.launchIntent(this, Intent(this, MyHouseActivity::class.java))
      } else {
         OtherUserHouseActivity.start(this, uid)
      }
   }

   companion object {
      const val EXT_TID = "ext_tid"
      const val EXT_TITLE = "ext_title"
      const val EXT_TEXT_COLOR = "ext_text_color"
      const val EXT_ICON_URL = "ext_icon_url"
      const val EXT_BG_URL = "ext_bg_url"
      const val EXT_CONTENT = "ext_content"
      const val EXT_SOURCE = "ext_source"

      /**
       * Packs every value under the EXT keys that startInit reads back.
       */
      fun start(context: Context, tid: Int, title: String, textColor: String, iconUrl: String, bgUrl: String,
                content:String, source:String) {
         val intent = Intent(context, TipsMomentActivity::class.java).apply {
            putExtra(EXT_TID, tid)
            putExtra(EXT_TITLE, title)
            putExtra(EXT_TEXT_COLOR, textColor)
            putExtra(EXT_ICON_URL, iconUrl)
            putExtra(EXT_BG_URL, bgUrl)
            putExtra(EXT_CONTENT, content)
            putExtra(EXT_SOURCE, source)
         }

         ActivityNavigator.launchIntent(context, intent)
      }
   }

   override fun getLayoutId(): Int {
      return R.layout.activity_tip_moment
   }

   override fun startInit() {
      curTid = intent?.getIntExtra(EXT_TID, -1) ?: -1
      curTitle = intent?.getStringExtra(EXT_TITLE) ?: ""
      curTitleColor = intent?.getStringExtra(EXT_TEXT_COLOR) ?: ""
      iconUrl = intent?.getStringExtra(EXT_ICON_URL) ?: ""
      curBgUrl = intent?.getStringExtra(EXT_BG_URL) ?: ""

      curContent = intent?.getStringExtra(EXT_CONTENT) ?: ""
      curSource = intent?.getStringExtra(EXT_SOURCE) ?: ""

      // Only the id, title, color and icon are required; the background, content and source may be
      // empty.
      if ((curTid == -1) || StringUtils.isEmpty(curTitle)
         || StringUtils.isEmpty(curTitleColor) || StringUtils.isEmpty(iconUrl)) {
         ToastUtils.makeText("获取信息失败", 2).show()
         finish()
         return
      }

      initView()
      bindAction()

      loadData(true)

      // Returns to the top 300 ms after posting, once the first layout has run.
      view_root.postDelayed({
         recycle_view.scrollToPosition(0)
      }, 300)
   }

   // Blocks overlapping hide and show animations; scroll events that arrive mid-animation are
   // ignored.
   private var isAnimRun = false
   private fun bindAction() {
      ic_back.setOnClickListener {
         StringUtils.preventRepeatClick(it, 300)
         onBackPressed()
      }

      publish_audio.setOnClickListener {
         StringUtils.preventRepeatClick(it, 300)
         BottleAudioRecordActivity.start(this, curTid, curTitle, curTitleColor,
            iconUrl, curBgUrl, curContent, curSource)
      }


      audioPlayer.completionEvents.subscribe {
         adapter?.let {
            it.notifyItemChanged(curAudioIndex + it.getLeadingCount())
         }
      }

      recycle_view.addOnScrollListener(object : RecyclerView.OnScrollListener() {
         override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            Logger.info("sun_tips", "dx = $dx;dy=$dy")

            // Only moves of more than 5dp in one event toggle the button: scrolling toward later
            // items hides it, scrolling back shows it.
            if (dy > 0 && (dy > DensityUtils.dp2px(5f))) {
               // 上滑行为
               hideBtnSendAudio()
            } else if (dy < 0 && (Math.abs(dy) > DensityUtils.dp2px(5f))) {
               // 下滑行为
               showBtnSendAudio()
            }
         }
      })
   }

   fun hideBtnSendAudio() {
      if (publish_audio.visibility == View.GONE) return
      if (isAnimRun) return

      isAnimRun = true

      ViewAnimator.animateTranslationY(publish_audio, 0f, DensityUtils.dp2px(100f), object : ViewAnimator.AnimationEndListener{
         override fun animEnd() {
            // GONE is set only after the 100dp slide-down ends, so the slide stays visible.
            publish_audio.visibility = View.GONE
            isAnimRun = false
         }
      })
   }

   fun showBtnSendAudio() {
      if (publish_audio.visibility == View.VISIBLE) return
      if (isAnimRun) return

      isAnimRun = true
      // Made visible before sliding up from 100dp below so the motion can be seen.
      publish_audio.visibility = View.VISIBLE
      ViewAnimator.animateTranslationY(publish_audio, DensityUtils.dp2px(100f), 0f, object : ViewAnimator.AnimationEndListener{
         override fun animEnd() {
            isAnimRun = false
         }
      })
   }

   override fun onResume() {
      super.onResume()
      // Redraws the rows left from earlier playback so they drop their playing state, because the
      // player is reset below.
      if (lastAudioIndex > 0) {
         adapter?.let {
            it.notifyItemChanged(lastAudioIndex + it.getLeadingCount())
         }
         lastAudioIndex  = -1
      }

      if (curAudioIndex > 0) {
         adapter?.let {
            it.notifyItemChanged(curAudioIndex + it.getLeadingCount())
         }
      }

      audioPlayer.reset()
      // Adapter position 0 is the header delegate.
      adapter?.notifyItemChanged(0)
   }

   override fun onPause() {
      super.onPause()
      // Stops the sound whenever the screen leaves the foreground.
      audioPlayer.pause()
      audioPlayer.reset()
   }

   override fun onBackPressed() {
      finish()
   }

   override fun onDestroy() {
      super.onDestroy()
      // Releases the adapter's resources before the player is stopped.
      adapter?.releaseAll()
      audioPlayer.stop()
   }

   // Reset loads, from startInit and the empty-view reload, restart at page 1; footer loads
   // continue. Example: the first call requests 1 and leaves 2, and the next load-more requests 2.
   private fun loadData(isReset: Boolean) {
      if (isReset) {
         currentPage = 1;
      }

      tipsStore.requestTipMoment(curTid, currentPage)

      currentPage++
   }

   private fun initView() {
      // Decodes the icon at 100x100 in ARGB_4444 to keep memory low.
      FrescoImageBuilder.create().setUri(iconUrl)
         .setView(bg_icon as SimpleDraweeView)
         .setBitmapConfig(Bitmap.Config.ARGB_4444)
         .setResizeOptions2(100, 100)
         .bind()


      tip_title.text = curTitle

      if (!StringUtils.isEmpty(curTitleColor)) {
         // Color.parseColor expects a form such as #RRGGBB.
         tip_title.setTextColor(Color.parseColor(curTitleColor))
      }

      // Rows come from tipsStore.tipMomentBeans, and the two callbacks handle playing and user
      // taps.
      adapter = ObservableAdapter<TipMomentBean>(TipNormalDelegate(this@TipsMomentActivity,
         tipsStore.tipMomentBeans, playCallBack, userClick), this@TipsMomentActivity)
      recycle_view.setLayoutManager(LLinearLayoutManager(this@TipsMomentActivity, 1, false))

      empty_loading_view.setDataSource(tipsStore.tipMomentLoadingData)

      // The footer watches tipMomentLoadingData and asks for the next page without resetting.
      adapter!!.insertTrailing(0, XLoadMoreDelegate(recycle_view, object : OnLoadMoreListener{
         override fun onLoadMore() {
            loadData(false)
         }
      }, tipsStore.tipMomentLoadingData, this@TipsMomentActivity))

      // The header is fed by tipMomentAllInfoSubject, and it is the leading item that every data
      // index is shifted past.
      adapter!!.insertLeading(0, TipMomentHeaderDelegate(this, tipsStore.tipMomentAllInfoSubject))

      recycle_view.setAdapter(adapter)

      // Reloading from the empty view starts again at page 1.
      empty_loading_view.setOnReloadDataListener(object : EmptyLoadingView.OnReloadDataListener{
         override fun onReload() {
            loadData(true)
         }
      })
   }
}
