/*
 * Runs a study-room matching screen: after applying to join, each tick of a progress task lowers
 * an on-screen countdown and polls for a matched room. A successful poll stops the ticks and
 * reports the match once, entering the room if the report succeeds. When the tick's emitted value
 * reaches zero, or the report fails, a failure panel replaces the matching panel. From there the
 * user can retry matching, which resets the countdown, or create a room instead.
 */
package com.telvifen.features.chatroom

import android.content.Context
import android.view.View
import androidx.lifecycle.Observer
import com.telvifen.R
import com.telvifen.features.chatroom.nav.ChatRoomNav
import com.telvifen.model.apimodels.ChatRoomApiStore
import com.telvifen.upload.ActivityNavigator
import com.telvifen.utils.ObserveProgressTask
import com.message.presentation.components.ApiManager
import com.message.presentation.base.BaseActivity
import com.message.presentation.model.response.LMatchRoomInfo
import com.message.presentation.util.ClickUtil
import com.message.presentation.util.DialogUtil
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils
import kotlinx.android.synthetic.main.activity_create_study_room.*

class JoinStudyRoomActivity : BaseActivity() {

    private var apiStore: ChatRoomApiStore = ChatRoomApiStore.create()

    private var isMatchReturn = true // 用于判断网络请求携带信息返回

    companion object {
        // 倒计时初始值
        const val COUNT_DOWN_THRESHOLD = 7

        // 加入自习室
        fun go(context: Context?) {
            ActivityNavigator.launch(context, JoinStudyRoomActivity::class.java)
        }

        fun start(context: Context?) = go(context)
    }

    private var countDown = COUNT_DOWN_THRESHOLD

    override fun getLayoutId(): Int = R.layout.activity_create_study_room

    private var countDownProgress = ObserveProgressTask({
        countDown
    }, 1000)

    // The observer is attached after the join request is sent; start() is only called once that
    // request succeeds.
    override fun startInit() {
        setTvStatusBarHeight(tv_status_bar)
        ApiManager.analytics().onEvent("joinRoom")

        // 申请匹配
        applyJoinStudyRoom()

        observer()
    }

    private fun observer() {
        countDownProgress.observe(this, Observer {
            // Each tick lowers countDown by one and polls once, so from 7 the first tick shows 6;
            // the failure check uses the emitted value it, not countDown.
            countDown--
            matchRoom()
            tv_count_down.text = countDown.toString()

            if (it == 0) {
                countDownProgress.stop()
                match_fail_rlt.visibility = View.VISIBLE
                match_llt.visibility = View.GONE
            }
        })

        btn_create_study_room.setOnClickListener {
            // 防止快速重复点击
            ClickUtil.preventFastClick(it, 300)
            createStudyRoom()
        }

        btn_re_match.setOnClickListener {
            ClickUtil.preventFastClick(it, 300)
            match_fail_rlt.visibility = View.GONE
            match_llt.visibility = View.VISIBLE
            // Reset to 7 before re-applying so the display restarts from the full count; start()
            // runs again only if the new apply succeeds.
            countDown = COUNT_DOWN_THRESHOLD

            applyJoinStudyRoom()
        }
    }

    /**
     * 申请匹配聊天室
     */
    private fun applyJoinStudyRoom() {
        apiStore.applyJoinStudyRoom { isSucc ->
            if (isSucc) {
                // 开始进度条
                countDownProgress.start()
                tv_count_down.text = countDown.toString()
            } else {
                // A failed apply closes the screen rather than showing the retry panel.
                ToastUtils.makeText("匹配失败，请稍后重试..").show()
                finish()
            }
        }
    }

    /**
     * 匹配聊天室
     */
    private fun matchRoom() {
        apiStore.matchStudyRoom { isSucc, bean ->
            if (isSucc) {
                // Stopping here halts further polls so later ticks do not report the match again.
                countDownProgress.stop()
                syncMatchResult(bean)
            }
        }
    }

    /**
     * 告知匹配结果
     */
    private fun syncMatchResult(roomInfo: LMatchRoomInfo?) {
        // Blocks a second report while one is in flight; the flag resets in the callback whatever
        // the outcome.
        if (!isMatchReturn) return
        isMatchReturn = false
        apiStore.syncMatchResult(roomInfo?.roomId ?: "", 1) { isSucc ->
            isMatchReturn = true

            if (isSucc) {
                // 跳转
                ChatRoomNav.enterStudyRoom(
                    this,
                    roomInfo?.roomId ?: "",
                    "from_main"
                )
                finish()
            } else {
                ToastUtils.makeText("匹配失败").show()
                // The countdown was already stopped on the match, so the user must press re-match
                // to try again.
                match_fail_rlt.visibility = View.VISIBLE
                match_llt.visibility = View.GONE
            }
        }
    }

    /**
     * 创建聊天室
     */
    private fun createStudyRoom() {
        ApiManager.analytics().onEvent("createRoom")

        val loadingDialog = LoadingDialog(this, "创建自习室中...")
        DialogUtil.showDialog(loadingDialog)

        apiStore.requestCreateStudyRoom { isSucc, chatRoom ->
            loadingDialog.dismiss()
            if (isSucc) {
                ChatRoomNav.enterChatHome(
                    this,
                    "${ApiManager.user().nickName}的自习室",
                    chatRoom?.theme?.url ?: "",
                    chatRoom?.roomId ?: "",
                    chatRoom?.chatRoomId ?: ""
                )
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stopping the task keeps ticks from polling or touching views after the screen is gone.
        countDownProgress.stop()
    }
}
