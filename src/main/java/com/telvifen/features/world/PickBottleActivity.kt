/*
 * Shows the bottles picked from the bottle store as a vertical list of cards and routes each
 * card's clicks to playing, praising, replying by voice or text, or reporting. startInit wires the
 * list, the recording panel and the store's failure event, then shows a loading dialog until
 * loadBottles delivers the list. A voice or text reply marks its card through replied once the
 * send reports success. onDestroy records how far the list was scrolled, leaves the picking
 * session and unsubscribes the failure observer it subscribed at start.
 */
package com.telvifen.features.world

import android.Manifest
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvifen.R
import com.telvifen.features.home.helper.Live2dLayoutHelper
import com.telvifen.features.reportchatside.ReportChatSideActivity
import com.telvifen.model.apimodels.BottleApiStore
import com.telvifen.model.apimodels.LikeApiStore
import com.telvifen.views.LLinearLayoutManager
import com.telvifen.views.dialog.DefaultEditDialog
import com.message.presentation.base.BaseActivity
import com.message.presentation.features.audio.AudioPlayer
import com.message.presentation.model.response.PickBottleBean
import com.message.presentation.util.DialogUtil
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils
import kotlinx.android.synthetic.main.activity_pick_bottle.*

/**
 * Picking bottles, opened from the world's 捞瓶子: the picked bottles as cards, each played, answered by
 * voice or text, praised or reported.
 */
class PickBottleActivity : BaseActivity() {
    private val bottleApi = BottleApiStore.create()
    private val audioPlayer = AudioPlayer()
    private val adapter = WorldAdapter { bean, view -> onCardClick(bean, view) }
    private lateinit var recordPanel: RecordAudioPanel
    // The card a voice reply goes to. It is set only after the record permission is granted and
    // read when a recording is confirmed; while it is null, a confirm sends nothing.
    private var replyBottle: PickBottleBean? = null

    // Kept in a field so the same function instance is passed to unsubscribe in onDestroy.
    private val failureObserver: (Int) -> Unit = {
        ToastUtils.makeText("已经捡完所有的瓶子了～").show()
    }

    override fun getLayoutId(): Int = R.layout.activity_pick_bottle

    override fun startInit() {
        recycle_view.layoutManager = LLinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycle_view.adapter = adapter
        // The voice reply: the recording confirmed goes to the bottle's owner.
        recordPanel = RecordAudioPanel(this, isShowBackBtn = true) { path, sampleRate, channelCount, length ->
            recordPanel.hide()
            // replyBottle is read at confirm time, so the reply goes to the card whose reply
            // button last opened the panel.
            replyBottle?.let { bean -> bottleApi.sendVoiceToUser(bean, path, sampleRate, channelCount, length) { replied(bean, it) } }
        }
        recordPanel.setHiddenListener { recordPanel.hide() }
        Live2dLayoutHelper.attachToRoot(view_root, recordPanel)

        // Subscribed before initPickBottle and loadBottles run, so a failure during the first load
        // already reaches the toast.
        bottleApi.pickBottleFailureEvent.subscribe(failureObserver)
        bottleApi.initPickBottle()
        // The dialog is stored on the store before it is shown, and the load callback dismisses
        // that same instance.
        bottleApi.pickLoadingDialog = LoadingDialog(this, "捞取瓶子中...")
        DialogUtil.show(bottleApi.pickLoadingDialog)
        bottleApi.loadBottles {
            DialogUtil.dismiss(bottleApi.pickLoadingDialog)
            adapter.setData(it)
        }
    }

    private fun onCardClick(bean: PickBottleBean, view: Int) {
        // A card without a bottle ignores every click.
        val bottle = bean.bottle ?: return
        when (view) {
            WorldAdapter.VOICE_CONTROL_VIEW -> {
                audioPlayer.reset()
                audioPlayer.play(bottle.voiceUrl, false)
                // Playing also reports the bottle by id as listened to and as consumed.
                bottleApi.listenerOneBottle(bottle.id)
                bottleApi.consumerBottle(bottle.id)
            }
            // On success the bottle's like is set to 1 locally and the whole list is redrawn; on
            // failure only a toast appears.
            WorldAdapter.PRAISE_VIEW -> LikeApiStore.create().doPraiseInteractForBottle(bottle.id, 1) {
                if (it) {
                    bottle.like = 1
                    adapter.notifyDataSetChanged()
                } else {
                    ToastUtils.makeText("操作失败!").show()
                }
            }
            // The panel opens only when RECORD_AUDIO is granted, and replyBottle is set before it
            // opens so the confirm knows its target.
            WorldAdapter.VOICE_REPLY_VIEW -> reqPermission(arrayOf(Manifest.permission.RECORD_AUDIO)) {
                if (it) {
                    replyBottle = bean
                    recordPanel.show(true)
                }
            }
            // The dialog opens with empty text and a cancel that does nothing; the content entered
            // is sent to the bottle's user and marks the card on success.
            WorldAdapter.MESSAGE_VIEW -> DefaultEditDialog(this, "", mCancelFun = {}) { content ->
                bottleApi.sendMsgToUser(bean, content) { replied(bean, it) }
            }.show()
            // A bottle without a user passes an empty uid.
            WorldAdapter.BOTTLE_REPORT -> ReportChatSideActivity.startByBottle(this, bean.user?.uid ?: "", bottle.id)
        }
    }

    /** A sent reply marks the card's message icon; the IM calls back off the main thread. */
    private fun replied(bean: PickBottleBean, result: Boolean) = runOnUiThread {
        // A failed send changes nothing, so the card stays unmarked.
        if (result) {
            bean.bottle?.isMsgReply = true
            adapter.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        // The bottles seen so far are handed out; leaving keeps only the ones after them.
        bottleApi.curBottleIndex = (recycle_view.layoutManager as LinearLayoutManager).findLastVisibleItemPosition() + 1
        bottleApi.leavePickBottle()
        bottleApi.pickBottleFailureEvent.unsubscribe(failureObserver)
        recordPanel.onDestroy()
        // The player is stopped here, so audio does not keep playing after the screen closes.
        audioPlayer.stop()
        super.onDestroy()
    }
}
