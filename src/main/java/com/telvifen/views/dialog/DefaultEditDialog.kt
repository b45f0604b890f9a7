/*
 * Shows a fixed-width dialog with a single text field prefilled from mContent, an optional live
 * character counter capped at maxLength, and two buttons. onCreate inflates the layout and then
 * runs initView before bindAction, which wire views that exist only after setContentView. show()
 * sizes the window and then plays the entry animation. Cancel, back and confirm all dismiss the
 * dialog before calling the matching callback, and confirm hands the current text to mConfirmFun.
 */
package com.telvifen.views.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.telvifen.R
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.dialog.BaseDialog
import kotlinx.android.synthetic.main.dialog_default_edit.*

class DefaultEditDialog(
    var mContext: Context,
    var mContent: String,
    var showMaxLenght: Boolean = true,
    var negativeLabel: String = "取消",
    var positiveLable: String = "确定",
    var mCancelFun: () -> Unit,
    var mConfirmFun: (String) -> Unit
) :
    BaseDialog(mContext) {

    // Used both as the input filter limit and as the threshold for the counter colour.
    private val maxLength = 40

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_default_edit)
        mDialogView = window!!.decorView.findViewById<View>(android.R.id.content)

        initView()
        bindAction()
    }

    private fun initView() {
        if (showMaxLenght) {
            // The filter also applies to setText below, so a longer mContent appears cut to 40
            // characters.
            edit_text.filters = arrayOf<InputFilter>(
                LengthFilter(
                    maxLength
                )
            )
            text_total_count.text = "/${maxLength}"
            // Seeds the counter by hand, because the watcher is attached only after setText and
            // does not fire for the initial fill.
            setContentNum(mContent.length)
        } else {
            count_tips_llt.visibility = View.GONE
        }
        btn_cancel.text = negativeLabel
        btn_save.text = positiveLable

        edit_text.setText(mContent)
        edit_text.requestFocus()

        // Places the cursor after the prefilled text.
        edit_text.setSelection(edit_text.text.length)
        // Posted with a 200 ms delay so the keyboard request runs after onCreate rather than
        // during it.
        edit_text.postDelayed({
            DensityUtils.showKeyboard(edit_text, true)
        }, 200)


        edit_text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (showMaxLenght) {
                    setContentNum(edit_text.length())
                }

            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }


            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun setContentNum(contentNum: Int) {
        text_count.text = contentNum.toString()
        // With a 40 cap, 39 characters show in #333333 and exactly 40 switch to #00A1C1, so the
        // colour marks reaching the limit.
        text_count.setTextColor(
            if (contentNum < maxLength) Color.parseColor("#333333") else Color.parseColor(
                "#00A1C1"
            )
        )
    }

    private fun bindAction() {
        btn_cancel.setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            dismiss()
            mCancelFun.invoke()
        }
        btn_save.setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            dismiss()
            // Passes the text as typed, without trimming.
            mConfirmFun.invoke(edit_text.text.toString())
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Routes back through the cancel button, so it also dismisses and calls mCancelFun.
        btn_cancel.performClick()
    }

    override fun show() {
        super.show()
        // Runs after super.show so the attributes are set on the window that is already showing.
        setWindowAttributes()
        ViewAnimator.playShowAnimation(root_view)
    }

    fun setWindowAttributes() {
        val dialogWindow: Window = window!!
        //去除了padding值
        dialogWindow.decorView.setPadding(0, 0, 0, 0)
        val lp: WindowManager.LayoutParams = dialogWindow.attributes
        //dialog宽度
        lp.width = DensityUtils.dp2px(335f)
        dialogWindow.attributes = lp
    }
}
