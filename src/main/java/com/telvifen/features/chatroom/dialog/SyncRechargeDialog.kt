/*
 * Polls the status of the order named by tradeNo while a spinner and a seconds countdown are
 * shown. bindViews registers the observer and starts the Poller, and each observed tick queries
 * the order and updates the label. When the observed value is 0, polling stops and the retry,
 * close and notice views replace the spinner. An order status of 2, 3 or 4 also stops polling,
 * reports the outcome and the parsed yycredit to callBack while the dialog is showing, and
 * dismisses it.
 */
package com.telvifen.features.chatroom.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.telvifen.R
import com.telvifen.model.apimodels.GoodsStore
import com.telvifen.upload.Poller
import com.message.presentation.model.response.ExtraRaw
import com.message.presentation.model.response.LOrderDetail
import com.message.presentation.util.GsonUtil
import com.message.presentation.view.LBoldTextView
import com.message.presentation.view.dialog.BaseDialog

class SyncRechargeDialog(
    mContext: Context,
    var tradeNo: String,
    val callBack: (Boolean, Int) -> Unit
): BaseDialog(mContext) {

    var mContext: Context = mContext
    var goodsApi: GoodsStore = GoodsStore.create()
    private val DEFAULT_COUNT_DOWN = 5
    private var countDown: Int = DEFAULT_COUNT_DOWN
    /**
     * The Poller reads countDown through this provider, and the observer decrements that same
     * field on every tick.
     */
    private var countDownTask = Poller(object : Poller.ValueProvider {
        override fun getValue(): Int {
            return countDown
        }
    }, 1000)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sync_recharge)
        val win = window!!
        contentView = win.decorView.findViewById(android.R.id.content)
        bindViews()
        // A touch outside cannot close the dialog while it polls. Back still closes it through
        // onBackPressed, and retry later sets it cancelable.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun onBackPressed() {
        dismiss()
    }


    private fun observeCountDown() {
        // mContext must also be a LifecycleOwner, or this cast throws ClassCastException.
        countDownTask.observe(mContext as LifecycleOwner, Observer<Int?> { integer ->
            queryOrderDetail( tradeNo)
            // The label shows the value before the decrement: starting from 5, the first tick
            // shows 5s and leaves countDown at 4.
            var temp = countDown
            countDown = temp-1
            findViewById<TextView>(R.id.loading_tv)
                .setText("数据加载中…(" + temp+ "s)")
            if (integer != null && integer == 0) {
                findViewById<LBoldTextView>(R.id.tv_retry).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
                findViewById<TextView>(R.id.iv_notify).visibility = View.VISIBLE
                findViewById<TextView>(R.id.loading_tv).visibility = View.GONE
                findViewById<ProgressBar>(R.id.progress_bar).clearAnimation()
                findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                countDownTask.stop()
            }
        })
    }

    /**
     * Failed calls and other statuses are ignored, so polling goes on. If the dialog is no longer
     * showing, the lambda returns before dismiss and skips callBack. If resultRaw fails to parse,
     * the exception is printed, callBack is skipped, and the dialog still dismisses.
     */
    private fun queryOrderDetail( tradeNo: String) {
        goodsApi.orderDetail(tradeNo) { succ, resp ->
            if (succ) {
                // Status 2, 3 or 4 ends polling; only status 2 is reported as success
                if (resp?.status == 2 || resp?.status == 3 || resp?.status == 4) {
                    countDownTask.stop()
                    if (isShowing){
                        try {
                            val extraRaw = GsonUtil.fromJson<ExtraRaw>(resp.resultRaw, ExtraRaw::class.java)
                            callBack.invoke(resp.status == 2, extraRaw.yycredit)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }else
                        return@orderDetail

                    dismiss()
                }
            }
        }
    }

    private fun bindViews() {
        observeCountDown()
        findViewById<ProgressBar>(R.id.progress_bar).startAnimation(
            AnimationUtils.loadAnimation(
                context,
                R.anim.rotate_progress_bar
            )
        )
        countDownTask.start()
        findViewById<LBoldTextView>(R.id.tv_retry).setOnClickListener {
            // Resetting before start makes each retry count down from DEFAULT_COUNT_DOWN again
            // instead of from where the last round ended.
            countDown = DEFAULT_COUNT_DOWN
            countDownTask.start()
            findViewById<LBoldTextView>(R.id.tv_retry).visibility = View.GONE
            findViewById<TextView>(R.id.iv_notify).visibility = View.GONE
            findViewById<TextView>(R.id.loading_tv).visibility = View.VISIBLE
            findViewById<ProgressBar>(R.id.progress_bar)
                .startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_progress_bar))
            findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
            setCancelable(true)
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
    }
}
