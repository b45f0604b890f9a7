/*
 * Hosts the screen where the user records a voice message for a bottle, attached to a tip chosen
 * in one of two modes. The mode comes from the EXT_FROM extra. FROM_TIPS_MOMENT loads every bottle
 * tip into a horizontal list the user swipes through, and FROM_WORLD shows one tip built from the
 * other extras. The companion start functions fill those extras and request the microphone
 * permission first. When RecordAudioPanel reports a finished recording, the tip is resolved (the
 * swiped-to list item or the passed-in one) and the audio path, format and tip data are handed to
 * BottlePublishActivity.
 */
package com.telvifen.features.bottle

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.telvifen.R
import com.telvifen.features.home.helper.Live2dLayoutHelper
import com.telvifen.features.world.RecordAudioPanel
import com.telvifen.features.world.tips.TipsAdapter
import com.telvifen.general.App
import com.telvifen.model.apimodels.TipsStore
import com.telvifen.upload.ActivityNavigator
import com.telvifen.upload.RecyclerViewUtils
import com.telvifen.views.LLinearLayoutManager
import com.message.presentation.base.BaseActivity
import com.message.presentation.model.response.LTipBean
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.MicUtil
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.toast.ToastUtils
import kotlinx.android.synthetic.main.activity_bottle_audio_record.*

class BottleAudioRecordActivity : BaseActivity() {

    private var audioRecordPanel: RecordAudioPanel? = null
    // Background and icon URLs (first, second) of the tip picked in list mode; getFinalCurTips
    // writes it just before the completion callback reads it.
    private var urlPair: Pair<String, String>? = null

    private val tipsStore: TipsStore = TipsStore.create()
    // Adapter index of the last swipe target; stays -1 until the user swipes, which makes
    // getFinalCurTips fall back to what is visible.
    private var targetPostion:Int = -1

    private var curTid: Int = -1
    private var curTitle = ""
    private var curTitleColor = ""
    private var curBgUrl = ""
    private var curContent = ""
    private var curSource = ""
    private var iconUrl = ""
    // Launch mode read in initView; -1 means the extra was missing and the activity finishes.
    private var from = -1

    private val tipsAdapter: TipsAdapter
            by lazy { TipsAdapter(this) }

    override fun getLayoutId() = R.layout.activity_bottle_audio_record


    override fun startInit() {
        StatusBarUtils.setupStatusBar(this)
        initView()
        bindAction()
        // This check relies on initView having already set from; calling bindAction or this block
        // before initView would always see -1.
        if (from == FROM_TIPS_MOMENT) {
            tipsStore.requestAllBottleTips { it ->
                if (!it) {
                    ToastUtils.createToast("获取数据失败，请检查网络～", 2).show()
                } else
                    tipsAdapter.setData(tipsStore.allTipsList)
            }
        }
    }

    fun initView() {
        setupAudioRecordPanel()
        // The panel is built before the mode is known because its callback reads from only when a
        // recording completes.
        audioRecordPanel!!.showRootView()
        from = intent?.getIntExtra(EXT_FROM, -1) ?: -1
        if (from == -1) {
            ToastUtils.createToast("获取信息失败", 2).show()
            finish()
            return
        }
        if (from == FROM_TIPS_MOMENT) {
            tip_recycle_view.visibility = View.VISIBLE
            rl_tip.visibility = View.GONE
            tip_recycle_view.adapter = tipsAdapter
            tip_recycle_view.itemAnimator = RecyclerViewUtils.createItemAnimator()
            (tip_recycle_view.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            tip_recycle_view.layoutManager = LLinearLayoutManager(this,
              LinearLayoutManager.HORIZONTAL, false).apply { setFastSpeed() }
            // Swipes are detected here and turned into one-item page moves. Example: down at rawX
            // 500, up at rawX 300 with rawY changing by 30 gives deltaX -200, which is horizontal
            // and beyond the slop, and because the finger moved left, scrollToNext runs.
            tip_recycle_view.setOnTouchListener(object : View.OnTouchListener {
                private var downX = 0f
                private var downY = 0f
                private var deltaX = 0f
                private var deltaY = 0f
                private val touchSlop: Float
                init {
                    val configuration = ViewConfiguration.get(applicationContext)
                    touchSlop = configuration.scaledTouchSlop.toFloat()
                }
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    // Touches during a running smooth scroll are not handled here, so a swipe
                    // cannot start a second scroll on top of the first.
                    val layoutManager = tip_recycle_view.layoutManager
                    if (layoutManager != null && layoutManager.isSmoothScrolling) {
                        return false
                    }
                    when (event.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            downX = event.rawX
                            downY = event.rawY
                            // Consuming DOWN keeps the gesture coming to this listener, so the
                            // later UP can be measured against the recorded start point.
                            return true
                        }
                        MotionEvent.ACTION_UP -> {
                            deltaX = event.rawX - downX
                            deltaY = event.rawY - downY
                            when {
                                // A mostly vertical move, or a horizontal one shorter than the
                                // system touch slop, is not treated as a swipe.
                                Math.abs(deltaX) < Math.abs(deltaY)->{
                                    return false
                                }
                                Math.abs(deltaX) < touchSlop->{
                                    return false
                                }
                                else->{
                                    if(event.rawX < downX){
                                        scrollToNext()
                                    }else{
                                        scrollToPre()
                                    }
                                }
                            }
                        }
                    }
                    return false
                }
            })
        } else {
            curTid = intent?.getIntExtra(EXT_TID, -1) ?: -1
            curTitle = intent?.getStringExtra(EXT_TITLE) ?: ""
            curTitleColor = intent?.getStringExtra(EXT_TEXT_COLOR) ?: ""
            iconUrl = intent?.getStringExtra(EXT_ICON_URL) ?: ""
            curBgUrl = intent?.getStringExtra(EXT_BG_URL) ?: ""
            curContent = intent?.getStringExtra(EXT_CONTENT)?:""
            curSource = intent?.getStringExtra(EXT_SOURCE)?:""
            // Background URL and source are optional; tid, title, title color, icon and content
            // are required, otherwise the screen closes.
            if (curTid == -1 || StringUtils.isEmpty(curTitle) || StringUtils.isEmpty(curTitleColor) ||
                    StringUtils.isEmpty(iconUrl)|| StringUtils.isEmpty(curContent)) {
                ToastUtils.createToast("获取信息失败", 2).show()
                finish()
                return
            }
            tip_recycle_view.visibility = View.GONE
            rl_tip.visibility = View.VISIBLE
            // Images are decoded at ARGB_4444 and resized, 1000x1000 for the background and
            // 100x100 for the icon.
            FrescoImageBuilder.create()
                    .setUri(curBgUrl)
                    .setView(single_bg_tip)
                    .setBitmapConfig(Bitmap.Config.ARGB_4444)
                    .setResizeOptions2(1000, 1000)
                    .bind()
            FrescoImageBuilder.create()
                    .setUri(iconUrl)
                    .setView(single_bg_icon)
                    .setBitmapConfig(Bitmap.Config.ARGB_4444)
                    .setResizeOptions2(100, 100)
                    .bind()
            single_tip_title.text = curTitle
            if(!StringUtils.isEmpty(curTitleColor)){
                // Color.parseColor expects a string such as #RRGGBB and throws on text it cannot
                // parse.
                single_tip_title.setTextColor(Color.parseColor(curTitleColor))
            }
            single_tip_content.text = curContent
            // An empty source hides its row; otherwise the source is shown after a dash prefix.
            if(StringUtils.isEmpty(curSource)){
                single_tip_source.visibility  = View.GONE
            }else {
                single_tip_source.visibility  = View.VISIBLE
                single_tip_source.text = "———— $curSource"
            }
        }
    }

    // Picks the tip the user is looking at and stores its URLs in urlPair as a side effect. It
    // uses targetPostion after a swipe. Otherwise it takes the first fully visible item, or if
    // none is fully visible, the last partly visible one. Any index outside 0..itemCount-1 falls
    // back to 0; for example, target 7 with 5 items becomes 0. It returns null when no
    // TipsViewHolder is bound at that index, such as when the item is off screen.
    fun getFinalCurTips():LTipBean?{
        var curPassTipBean:LTipBean? = null
        var finalTarget = targetPostion
        // 用户没有滑动过时，根据当前可见的条目确定位置
        if (finalTarget == -1) {
            var curPosition = RecyclerViewUtils.getCompletelyVisibleItemRange(tip_recycle_view)
            when {
                curPosition.first >= 0 && curPosition.second >= 0 -> {
                    finalTarget = curPosition.first
                }
                else -> {
                    curPosition = RecyclerViewUtils.getVisibleItemRange(tip_recycle_view)
                    if (curPosition.first >= 0 && curPosition.second >= 0) {
                        finalTarget = curPosition.second
                    }
                }
            }
        }
        if (finalTarget < 0 || finalTarget > tipsAdapter.itemCount - 1) {
            finalTarget = 0
        }
        val itemHisView = tip_recycle_view.findViewHolderForAdapterPosition(finalTarget) as? TipsAdapter.TipsViewHolder ?: return null
        val item = tipsAdapter.getItem(finalTarget)
        if (item == null) {
            // A missing adapter item still yields a pair, so callers get empty URLs instead of a
            // stale pair.
            urlPair = "" to ""
        } else
            urlPair = item.bgpUrl to item.iconUrl

        // The returned bean comes from the view holder, while the URLs come from the adapter item
        // at the same index.
        curPassTipBean = itemHisView.curTip
        return curPassTipBean
    }

    private fun setupAudioRecordPanel() {
        audioRecordPanel = RecordAudioPanel(this,
                completeCallBack = { audioPath, sampleRate, channelCount, _ ->
                    if(from == FROM_TIPS_MOMENT){
                        // getFinalCurTips must run before urlPair is read, because it is what sets
                        // urlPair for this recording.
                        val curPassTipBean = getFinalCurTips()
                        if (curPassTipBean == null) {
                            ToastUtils.createDefaultToast("发生错误，请选择一个tip").show()
                            // Without a resolvable tip, nothing is published and the recording is
                            // dropped after the toast.
                            return@RecordAudioPanel
                        } else {
                            val content = curPassTipBean.content
                            val tid = curPassTipBean.id
                            val iconUrl = urlPair?.second?:""
                            val bgUrl = urlPair?.first?:""
                            BottlePublishActivity.start(this,  audioPath, sampleRate, channelCount, content, tid, iconUrl, bgUrl)
                        }
                    }else{
                        // World mode publishes with the tip data taken from the launch extras in
                        // initView.
                        BottlePublishActivity.start(this,  audioPath, sampleRate, channelCount, curContent, curTid, iconUrl, curBgUrl)
                    }
                }
        ).apply {
            // The back button is shown for panel statuses 4098 and 4100 and hidden for 4099; other
            // statuses leave it as it is.
            observeStatusSubject {
                when (it) {
                    4098,
                    4100 -> {
                        ic_back.visibility = View.VISIBLE
                    }
                    4099 -> {
                        ic_back.visibility = View.GONE
                    }
                }
            }
        }
        // The panel's view is attached under the activity's root layout through
        // Live2dLayoutHelper.
        Live2dLayoutHelper.attachToRoot(root_view as ViewGroup, audioRecordPanel!!)
    }

    fun bindAction() {
        ic_back.setOnClickListener { v ->
            StringUtils.preventRepeatClick(v, 300)
            onBackPressed()
        }
    }

    // Moves toward the start by scrolling to the first visible index and recording it as the
    // target, so a partly shown left item becomes current.
    private fun scrollToPre() {
        val curPosition = RecyclerViewUtils.getVisibleItemRange(tip_recycle_view)
        tip_recycle_view.smoothScrollToPosition(curPosition.first ?: 0)
        targetPostion = curPosition.first ?: -1
    }

    // Scrolls to the last visible index and records it, falling back to the final adapter index
    // when the range gives no end.
    private fun scrollToNext() {
        val curPosition = RecyclerViewUtils.getVisibleItemRange(tip_recycle_view)
        tip_recycle_view.smoothScrollToPosition(curPosition.second ?: tipsAdapter.itemCount - 1)
        targetPostion = curPosition.second ?: -1
    }

    override fun onResume() {
        super.onResume()
        audioRecordPanel?.onResume()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the foreground cancels any recording in progress instead of letting it continue
        // in the background.
        audioRecordPanel?.cancelRecording()
    }

    override fun onDestroy() {
        super.onDestroy()
        audioRecordPanel?.onDestroy()
    }

    override fun onBackPressed() {
        // Back is blocked while recording. Otherwise a confirmation dialog decides whether to
        // finish.
        if (audioRecordPanel?.isRecording() == true) {
            ToastUtils.createDefaultToast("正在录音中～").show()
            return
        }
        DialogUtil.confirmExit {
            finish()
        }
    }

    companion object {
        const val EXT_TID = "ext_tid"
        const val EXT_TITLE = "ext_title"
        const val EXT_TEXT_COLOR = "ext_text_color"
        const val EXT_ICON_URL = "ext_icon_url"
        const val EXT_BG_URL= "ext_bg_url"
        const val EXT_CONTENT = "ext_content"
        const val EXT_SOURCE = "ext_source"
        const val EXT_FROM = "ext_from"
        /**
         * Mode values carried in EXT_FROM; initView treats any value other than FROM_TIPS_MOMENT
         * as the single-tip mode.
         */
        const val FROM_TIPS_MOMENT = 0x1001
        const val FROM_WORLD = 0x1002
        fun start(context: Context, tid: Int, title: String, titleColor: String, iconUrl: String, bgUrl: String, content: String, source: String) =
            startWithInfo(context, tid, title, titleColor, iconUrl, bgUrl, content, source)
        /**
         * Launches list mode. If RECORD_AUDIO is already granted, it opens directly. Otherwise the
         * caller must be a BaseActivity to request the permission. Once granted, the screen opens
         * only if MicUtil reports the microphone as available, and otherwise the app's details
         * settings page is opened. A denied request does nothing.
         */
        fun start(context: Context) {
            val intent = Intent(context, BottleAudioRecordActivity::class.java)
            intent.putExtra(EXT_FROM, FROM_TIPS_MOMENT)
            if (ActivityCompat.checkSelfPermission(App.getInstance(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                (context as BaseActivity).reqPermission(arrayOf(Manifest.permission.RECORD_AUDIO), object : BaseActivity.PermissionCallback {
                    override fun onResult(success: Boolean) {
                        if(success){
                            if (MicUtil.isMicAvailable()) {
                                ActivityNavigator.launchIntent(context, intent)
                            } else {
                                ToastUtils.makeText(context, "没有获取到音频权限，请打卡一下哦", 1).show()
                                try {
                                    val selfPack = Uri.parse("package:" + context.packageName)
                                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, selfPack)
                                    context.startActivity(intent)
                                } catch (throwable: Throwable) {
                                    // If the app-details settings screen cannot be started, the
                                    // general application list settings screen is opened instead.
                                    context.startActivity(Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS))
                                }
                            }
                        }
                    }
                })
            else
                ActivityNavigator.launchIntent(context, intent)
        }
        /**
         * Launches single-tip mode with the given tip data and the same permission and microphone
         * checks as the list-mode start.
         */
        fun startWithInfo(context: Context,tid:Int,title:String,titleColor:String, iconUrl:String,bgUrl:String,content:String,source:String){
            val intent = Intent(context, BottleAudioRecordActivity::class.java)
            intent.putExtra(EXT_TID, tid)
            intent.putExtra(EXT_TITLE, title)
            intent.putExtra(EXT_TEXT_COLOR, titleColor)
            intent.putExtra(EXT_ICON_URL, iconUrl)
            intent.putExtra(EXT_BG_URL, bgUrl)
            intent.putExtra(EXT_CONTENT, content)
            intent.putExtra(EXT_SOURCE, source)
            intent.putExtra(EXT_FROM, FROM_WORLD)
            // The permission is checked against the application context, but the request needs
            // context to be a BaseActivity, since the cast fails otherwise.
            if (ActivityCompat.checkSelfPermission(App.getInstance(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
                (context as BaseActivity).reqPermission(arrayOf(Manifest.permission.RECORD_AUDIO), object : BaseActivity.PermissionCallback {
                    override fun onResult(success: Boolean) {
                        if(success){
                            if (MicUtil.isMicAvailable()) {
                                ActivityNavigator.launchIntent(context, intent)
                            } else {
                                ToastUtils.makeText(context, "没有获取到音频权限，请打卡一下哦", 1).show()
                                try {
                                    val selfPack = Uri.parse("package:" + context.packageName)
                                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, selfPack)
                                    context.startActivity(intent)
                                } catch (throwable: Throwable) {
                                    context.startActivity(Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS))
                                }
                            }
                        }
                    }
                })
            else
                ActivityNavigator.launchIntent(context, intent)
        }
    }
}
