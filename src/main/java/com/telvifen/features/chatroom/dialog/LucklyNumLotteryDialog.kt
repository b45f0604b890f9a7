/*
 * Shows the viewer's lucky number with a countdown that ticks once a second. When the count
 * reaches zero, it reports true to the callback and closes. A java.util.Timer decrements countSec
 * on its own thread and pushes each value through timerSubject. The observer updates the countdown
 * text while the value is positive. At zero or below it invokes the callback, cancels the timer
 * and dismisses. The dialog cannot be cancelled, and the end of the countdown is the only place it
 * dismisses itself.
 */
package com.telvifen.features.chatroom.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import com.telvifen.R
import com.message.presentation.components.EventSubject
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.LBoldTextView
import com.message.presentation.view.dialog.BaseDialog
import java.util.Timer
import java.util.TimerTask

class LucklyNumLotteryDialog(
    context: Context,
    val luckNum: String,
    var countSec: Int,
    private var callback: (Boolean) -> Unit
) :
    BaseDialog(context) {

    /**
     * Created along with the dialog and cancelled only when the countdown finishes.
     */
    var time = Timer()
    private var timerSubject = EventSubject<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_luckly_num_lottery)
        mDialogView = window!!.decorView.findViewById(android.R.id.content)
        initView()
        setCancelable(false)
    }

    private fun initView() {
        mDialogView.findViewById<LBoldTextView>(R.id.tv_luckly_num).text = luckNum
        mDialogView.findViewById<TextView>(R.id.tv_count_down)
            .text = context.getString(R.string.count_down_lottery, countSec)
        // emits the remaining seconds once a second
        time.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // Emits the current value, then decrements it. With countSec = 3 it emits 3, 2, 1,
                // 0, so the dialog closes about 3.1 seconds after the timer starts.
                timerSubject.onNext(countSec--)
            }

        }, 100L, 1000L)
        timerSubject.observe {
            // A starting countSec of zero or less ends the countdown on the first tick.
            if (it > 0) {
                mDialogView.findViewById<TextView>(R.id.tv_count_down)
                    .text = context.getString(R.string.count_down_lottery, it)
            } else {
                callback.invoke(true)
                // Cancelling stops further ticks, so the callback fires only once.
                time.cancel()
                dismiss()
            }
        }
    }

    override fun show() {
        super.show()
        setWindowAttributes()
        // Same 335dp centred window as the lottery machine dialog, applied after super.show().
        ViewAnimator.animateIn(mDialogView.findViewById<RelativeLayout>(R.id.root_view))
    }

    fun setWindowAttributes() {
        val window = getWindow()
        window!!.let {
            it.decorView.setPadding(0, 0, 0, 0)
            with(it.attributes) {
                width = DensityUtils.dpToPx(335F)
                gravity = Gravity.CENTER
                it.attributes = this
            }
        }
    }

}
