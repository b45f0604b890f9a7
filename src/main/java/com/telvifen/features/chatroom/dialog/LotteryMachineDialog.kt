/*
 * Shows the result of a lucky-number draw. A caption shows the viewer's own number, or a plain
 * title for the host. A Lottie machine animation is built from the winner's first four digits.
 * When it ends, the winner's name and portrait appear, the dialog becomes cancellable with a close
 * button, and callBack gets true. A 6-second fallback reports true and dismisses if the animation
 * has not ended by then, and isEnd keeps the fallback quiet once the animation has ended. If the
 * winning number does not qualify, callBack gets false at once and the machine never plays.
 */
package com.telvifen.features.chatroom.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.message.presentation.model.response.LLotteryWinner
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.LottieUtils
import com.message.presentation.util.StringUtil
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.dialog.BaseDialog

/**
 * myLuckNum is only shown as text and compared to winner.luckNum as a string, so the "you won"
 * message needs an exact text match.
 */
class LotteryMachineDialog(
    context: Context,
    private val myLuckNum: String,
    private val isHost: Boolean,
    private val winner: LLotteryWinner,
    val callBack: (Boolean) -> Unit
) : BaseDialog(context) {

    /**
     * Set by the animation end listener and read by the delayed fallback; show() resets it to
     * false each time the dialog is shown.
     */
    var isEnd = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_lottery_machine)
        mDialogView = window!!.decorView.findViewById(android.R.id.content)
        // Back and outside taps are ignored while the machine runs; the end listener turns
        // cancelling back on.
        setCancelable(false)
        initView()
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            dismiss()
        }
        val tvLuckNum = findViewById<TextView>(R.id.tv_luckly_num)
        // The host has no number of its own, so it sees a title instead.
        tvLuckNum.text = if (!isHost) "你的幸运数字：$myLuckNum" else "幸运抽奖"
        // Only a numeric winning number of at least 999 with four or more digits plays the
        // machine. Anything else, including null or a number with leading zeros such as "0123",
        // goes to the else branch.
        if (StringUtil.isNumeric(winner.luckNum) && winner.luckNum?.toInt() ?: 0 >= 999 &&
            winner.luckNum!!.length >= 4) {
            // the first four digits of the winning number drive the machine animation
            val lottie = LottieUtils.createLotteryMachine(
                context,
                winner.luckNum!![0].toString().toInt(),
                winner.luckNum!![1].toString().toInt(),
                winner.luckNum!![2].toString().toInt(),
                winner.luckNum!![3].toString().toInt()
            )
            // Kept so the fallback can be posted on it; the asset folder is set before playback so
            // images in the composition load from there.
            val lavView = findViewById<LottieAnimationView>(R.id.lav_do_lottery).apply {
                imageAssetsFolder = "start_lottery_machine/"
            }
            ViewAnimator.playLottie(findViewById(R.id.lav_do_lottery), lottie, false, object : ViewAnimator.AnimationEndListener {
                override fun animEnd() {
                    // Set first, so a fallback that runs after this point does nothing.
                    isEnd = true
                    callBack.invoke(true)
                    setCancelable(true)
                    findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_winner_name).visibility = View.VISIBLE
                    findViewById<SimpleDraweeView>(R.id.user_head_sdv).visibility = View.VISIBLE
                    ViewAnimator.animateIn(findViewById<SimpleDraweeView>(R.id.user_head_sdv))
                    ViewAnimator.animateIn(findViewById<TextView>(R.id.tv_winner_name))
                    findViewById<TextView>(R.id.tv_winner_name).text = winner.userName
                    FrescoImageBuilder.create().setView(findViewById(R.id.user_head_sdv))
                        .setUri(winner.portrait)
                        .bind()
                    // INVISIBLE rather than GONE keeps the status label's space, so the layout
                    // does not shift after it fades out.
                    ViewAnimator.animateOut(findViewById<TextView>(R.id.tv_lottery_status), object : ViewAnimator.AnimationEndListener {
                        override fun animEnd() {
                            findViewById<TextView>(R.id.tv_lottery_status).visibility = View.INVISIBLE
                        }
                    })
                    // For example, myLuckNum "1234" and winner "1234" congratulate the viewer,
                    // while any other value, including the host's caption number, congratulates
                    // the winner as a third party.
                    findViewById<TextView>(R.id.tv_desc).text = if (myLuckNum == winner.luckNum) {
                        "恭喜你成为本次抽签的幸运儿！"
                    } else {
                        "恭喜TA成为本次抽签的幸运儿！"
                    }
                }

            })
            // close on its own if the animation has not ended in time
            lavView.postDelayed({
                // Both checks stop a second callBack once animEnd has already reported, or once
                // the dialog is gone.
                if (isShowing && !isEnd) {
                    callBack.invoke(true)
                    dismiss()
                }
            }, 6000L)
        } else {
            // Only the callback reports the failed case; the dialog is not dismissed here.
            callBack.invoke(false)
        }
    }

    override fun show() {
        super.show()
        // Runs after super.show(), so the first show has already run onCreate and built the views
        // before the window size is fixed.
        setWindowAttributes()
        ViewAnimator.animateIn(findViewById<RelativeLayout>(R.id.root_view))
        isEnd = false
    }

    /**
     * Removes the decor padding and makes the window 335dp wide and centred; writing the
     * attributes back to the window makes the change take effect.
     */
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
