/*
 * Shows an invitation from the chat room's host, with the host's name and portrait, and reports
 * the answer through callback: true for agree, false for refuse or timeout. onCreate fills the
 * views and wires both buttons and the countdown observer. show() then sizes the window and starts
 * a Timer that pushes the remaining seconds into timerSubject, whose observer updates the refuse
 * label or refuses at zero.
 */
package com.telvifen.features.chatroom.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.model.apimodels.ChatRoomApiStore
import com.message.presentation.components.EventSubject
import com.message.presentation.model.response.LChatRoomInfo
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.dialog.BaseDialog
import java.util.Timer
import java.util.TimerTask

class InviteAnchorDialog(context: Context, private val chatRoomInfo: LChatRoomInfo, private var callback: (Boolean) -> Unit) : BaseDialog(context) {
    /**
     * Carries each tick's remaining seconds from the Timer task in show() to the observer set up
     * in bindAction.
     */
    private var timerSubject: EventSubject<Int> = EventSubject<Int>()
    private val chatRoomApiStore: ChatRoomApiStore = ChatRoomApiStore.create()
    /**
     * Both buttons and the countdown observer cancel this Timer, so no further ticks are scheduled
     * after an answer.
     */
    var time = Timer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_invite_anchor)
        // Stored for refreshUserData, which looks up the name and portrait views under the content
        // view.
        mDialogView = window!!.decorView.findViewById(android.R.id.content)

        refreshUserData()
        bindAction()
    }

    private fun refreshUserData() {
        val userNameTextView = mDialogView.findViewById<TextView>(com.peltelor.live2d.R.id.user_name)
        // Both host fields use safe calls, so a missing host passes null into the format string
        // and the image builder instead of throwing here.
        userNameTextView.text = context.getString(R.string.dialog_anchor_invite, chatRoomInfo.host?.userName)

        val userHeadImageView = mDialogView.findViewById<SimpleDraweeView>(com.peltelor.live2d.R.id.user_head_sdv)
        FrescoImageBuilder.create().setUri(chatRoomInfo.host?.portrait).setView(userHeadImageView).bind()
    }

    private fun bindAction() {
        findViewById<TextView>(R.id.invite_refuse).setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            // Cancelling before the callback stops later ticks, so the countdown does not also
            // report a refusal after this answer.
            time.cancel()
            callback(false)
            dismiss()
        }
        findViewById<TextView>(R.id.invite_agreed).setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            time.cancel()
            callback(true)
            dismiss()
        }
        // Shows the remaining seconds; when the countdown runs out the invitation is refused.
        timerSubject.observe {
            if (it > 0) {
                findViewById<TextView>(R.id.invite_refuse).text = context.getString(R.string.invite_refuse, it)
            } else {
                callback(false)
                time.cancel()
                dismiss()
            }
        }
    }

    override fun show() {
        super.show()
        setWindowAttributes()
        ViewAnimator.playEnterAnimation(window!!.decorView.findViewById(R.id.root_view) as RelativeLayout)

        // Counts down from 15: the tick at 100 ms emits 15, the one at 1.1 s emits 14, and so on
        // until the tick at about 15.1 s emits 0 and the observer refuses.
        var timerTime = 15
        time.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                timerSubject.onNext(timerTime)
                timerTime--
            }
        }, 100, 1000)
    }

    /**
     * Clears the decor padding and makes the window 335 dp wide and centred; show() calls it right
     * after super.show().
     */
    fun setWindowAttributes() {
        val dialogWindow = window!!
        dialogWindow.decorView.setPadding(0, 0, 0, 0)
        val lp = dialogWindow.attributes
        lp.width = DensityUtils.dp2px(335f)
        lp.gravity = Gravity.CENTER

        dialogWindow.attributes = lp
    }

    private fun initView() {
    }
}
