/*
 * Shows the outcome of a payment in a centered dialog. The success flag picks the icon, button
 * style, title and button label, and type picks recharge wording for 0 or purchase wording for any
 * other value. onCreate fills the views once, and show then sizes the window and animates the root
 * view in. The confirm button dismisses and then passes the success flag to callBack; the close
 * icon and the back key only dismiss.
 */
package com.telvifen.features.chatroom.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.telvifen.R
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.LBoldTextView
import com.message.presentation.view.LTextView
import com.message.presentation.view.dialog.BaseDialog

/**
 * goldNum is shown only on a successful type-0 result; for example, goldNum 30 renders the plus
 * sign, 30 and the unit suffix.
 */
class RechargeResultDialog(
    var mContext: Context,
    private val success: Boolean,
    val goldNum: Int = 0,
    val type: Int = 0,
    val callBack: (Boolean) -> Unit
): BaseDialog(mContext){

    fun isSuccess(): Boolean {
        return success
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_recharge_result)
        val win = window!!
        contentView = win.decorView.findViewById(android.R.id.content)
        // 初始化UI样式
        updateResultViews()
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    override fun onBackPressed() {
        dismiss()
    }

    /**
     * Both branches set the title, gold line, cover image and button. The gold line is made
     * INVISIBLE rather than GONE, so it keeps its space in the layout.
     */
    private fun updateResultViews() {
        if (success){
            val tvResult = findViewById<LTextView>(R.id.tv_recharege_result)
            tvResult.text = if (type == 0) "充值成功" else "购买成功"
            val tvGoldNum = findViewById<TextView>(R.id.tv_gold_num)
            tvGoldNum.text = "＋" + goldNum + "元气"
            tvGoldNum.visibility = if (type == 0) View.VISIBLE else View.INVISIBLE
            findViewById<LBoldTextView>(R.id.tv_enter).setBackgroundResource(R.drawable.bg_btn_big)
            findViewById<ImageView>(R.id.iv_cover).setBackgroundResource(R.drawable.ic_recharge_ok)
            findViewById<LBoldTextView>(R.id.tv_enter).setTextColor(ContextCompat.getColor(context, R.color.white))
            findViewById<LBoldTextView>(R.id.tv_enter).text = "确认"
        }else{
            val tvResult = findViewById<LTextView>(R.id.tv_recharege_result)
            tvResult.text = if (type == 0) "充值失败" else "购买失败"
            val tvGoldNum = findViewById<TextView>(R.id.tv_gold_num)
            tvGoldNum.visibility = View.INVISIBLE
            findViewById<LBoldTextView>(R.id.tv_enter).setBackgroundResource(R.drawable.bg_btn_grey_big)
            findViewById<ImageView>(R.id.iv_cover).setBackgroundResource(R.drawable.ic_recharge_error)
            findViewById<LBoldTextView>(R.id.tv_enter).setTextColor(ContextCompat.getColor(context, R.color.common_content_color))
            findViewById<LBoldTextView>(R.id.tv_enter).text = "重新支付"
        }
        // Of the dialog's controls, only this button invokes callBack, and it dismisses first, so
        // the caller gets the result after the dialog has closed.
        findViewById<LBoldTextView>(R.id.tv_enter).setOnClickListener {
            dismiss()
            callBack.invoke(isSuccess())
        }
        findViewById<ImageView>(R.id.iv_close).setOnClickListener{
            dismiss()
        }
    }


    override fun show() {
        super.show()
        // Runs after super.show() so the shown window gets zero decor padding and a fixed width.
        // 335dp is converted for the current density, for example 1005px at 3x.
        applyWindowAttributes()
        ViewAnimator.animateIn(findViewById<RelativeLayout>(R.id.root_view))
    }

    fun applyWindowAttributes() {
        val window = window!!
        window.decorView.setPadding(0, 0, 0, 0)
        val params = window.attributes
        params.width = DensityUtils.dpToPx(335.0f)
        params.gravity = Gravity.CENTER
        window.attributes = params
    }
}
