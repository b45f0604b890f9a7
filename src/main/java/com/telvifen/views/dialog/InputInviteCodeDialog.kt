/*
 * Asks for a five-character invite code and submits it through ConfigStore.acceptInviteFromOther.
 * The field is limited to 5 characters and prefilled with initCode when that is not empty. On
 * commit the trimmed text must be non-empty and exactly 5 long, and nothing is sent while
 * ApiManager reports busy. Only when the store's callback runs does the dialog call mConfirmFun
 * and close. The close button dismisses without calling it.
 */
package com.telvifen.views.dialog

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.text.InputFilter.LengthFilter
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.telvifen.R
import com.message.presentation.model.apistore.ConfigStore
import com.message.presentation.components.ApiManager
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.dialog.BaseDialog
import com.message.presentation.view.toast.ToastUtils
import kotlinx.android.synthetic.main.dialog_input_invite_code.view.*

class InputInviteCodeDialog(
    var mContext: Context,
    var initCode: String = "",
    var mConfirmFun: () -> Unit
) :
    BaseDialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_input_invite_code)
        mDialogView = window!!.decorView.findViewById<View>(android.R.id.content)

        initView()
        bindAction()
    }

    private fun initView() {
        // Caps the raw input, spaces included, at 5 characters.
        mDialogView.edit_code.filters = arrayOf<InputFilter>(
            LengthFilter(
                5
            )
        )
        // An empty initCode leaves the field blank, so the hint stays visible.
        if (StringUtils.isNotEmpty(initCode)) {
            mDialogView.edit_code.setText(initCode)
        }

    }

    private fun bindAction() {
        mDialogView.close.setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            // Closing this way never calls mConfirmFun.
            dismiss()
        }
        mDialogView.btn_commit.setOnClickListener {

            if (StringUtils.isEmpty(mDialogView.edit_code.text.toString().trim())) {
                ToastUtils.show("邀请码不能为空")
                return@setOnClickListener
            }
            // The check uses the trimmed length, so " 1234" fits the 5-character filter but trims
            // to 4 and is rejected.
            if (mDialogView.edit_code.text.toString().trim().length != 5) {
                ToastUtils.show("请输入5位数邀请码")
                return@setOnClickListener
            }
            // Ignores the tap while another request is in flight, so repeated taps do not send
            // duplicate requests.
            if (ApiManager.getInstance().isBusy()) {
                return@setOnClickListener
            }

            ConfigStore.create().acceptInviteFromOther(mDialogView.edit_code.text.toString().trim()) {
                // mConfirmFun runs before dismiss, inside the store's callback, so the dialog
                // stays open until that callback runs.
                mConfirmFun.invoke()
                dismiss()
            }

        }

    }


    override fun show() {
        super.show()
        setWindowAttributes()
        // The animation targets root_view inside mDialogView once the window is sized.
        ViewAnimator.playShowAnimation(mDialogView.root_view)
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
