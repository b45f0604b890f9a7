package com.telvifen.views.login

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.telvifen.R
import com.message.presentation.util.StringUtils
import com.message.presentation.view.dialog.BaseDialog

/**
 * Asks whether the text found on the clipboard (a shared music list link) should be imported;
 * confirming runs confirmFun, then the dialog closes.
 */
class ClipboardImportDialog(
    context: Context,
    private val clipText: String,
    private val confirmFun: () -> Unit
) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_clipboard_import)
        mDialogView = window!!.decorView.findViewById<View>(android.R.id.content)
        mDialogView.findViewById<TextView>(R.id.tv_clip_text).text = clipText
        mDialogView.findViewById<TextView>(R.id.btn_cancel).setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            dismiss()
        }
        mDialogView.findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            dismiss()
            confirmFun.invoke()
        }
    }
}
