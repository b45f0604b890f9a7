/*
 * Offers to join a lottery with a five-second countdown and reports through callback: true when
 * the join label is tapped, false when the countdown reaches zero. The close icon dismisses
 * without calling back. initView, run from onCreate, starts the Timer and its observer, so the
 * countdown runs from creation rather than from show(), which only sizes and animates the window.
 */
package com.telvifen.features.chatroom.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout
import com.telvifen.R
import com.message.presentation.components.EventSubject
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.LBoldTextView
import com.message.presentation.view.dialog.BaseDialog
import java.util.Timer
import java.util.TimerTask

class JoinLotteryDialog(context: Context, private var callback: (Boolean) -> Unit) : BaseDialog(context) {

    private var timerSubject: EventSubject<Int> = EventSubject<Int>()
    /**
     * Cancelled by the join and close handlers and by the observer at zero; cancelling stops
     * further ticks.
     */
    var time = Timer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_join_lottery)

        mDialogView = window!!.decorView.findViewById(android.R.id.content)

        initView()
    }

    private fun initView() {

        // The tick at 100 ms emits 5 and each later second emits one less, so the tick at about
        // 5.1 s emits 0 and the observer declines.
        var timerTime = 5
        time.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                timerSubject.onNext(timerTime)
                timerTime--
            }
        }, 100, 1000)

        // Shows the remaining seconds; when the countdown runs out the lottery is declined.
        timerSubject.observe {
            if (it > 0) {
                findViewById<LBoldTextView>(R.id.tv_join_lottery).text = context.getString(R.string.join_lottery, it)
            } else {
                callback(false)
                time.cancel()
                dismiss()
            }
        }

        findViewById<LBoldTextView>(R.id.tv_join_lottery).setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            time.cancel()
            callback(true)
            dismiss()
        }

        // Unlike joining or the timeout, closing invokes no callback, so the caller gets no answer
        // on this path.
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            time.cancel()
            dismiss()
        }
    }

    override fun show() {
        super.show()
        setWindowAttributes()
        ViewAnimator.playEnterAnimation(window!!.decorView.findViewById(R.id.root_view) as RelativeLayout)
    }

    fun setWindowAttributes() {
        val dialogWindow = window!!
        dialogWindow.decorView.setPadding(0, 0, 0, 0)
        val lp = dialogWindow.attributes
        lp.width = DensityUtils.dp2px(335f)
        lp.gravity = Gravity.CENTER

        dialogWindow.attributes = lp
    }
}
