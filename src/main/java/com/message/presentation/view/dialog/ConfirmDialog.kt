package com.message.presentation.view.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.message.presentation.R

/**
 * A title, an optional description and two buttons. Either button closes the dialog and then runs
 * its action. An empty description is hidden; an empty cancel text leaves a single button.
 */
open class ConfirmDialog(
    context: Context,
    private val title: String,
    private val desc: String,
    private val cancelText: String,
    private val confirmText: String,
    private val cancelAction: () -> Unit,
    private val confirmAction: () -> Unit
) : BaseDialog(context) {

    /**
     * One button only.
     */
    constructor(context: Context, title: String, confirmText: String, confirmAction: () -> Unit) :
            this(context, title, "", "", confirmText, {}, confirmAction)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm)
        mDialogView = window!!.decorView.findViewById(android.R.id.content)
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_desc).apply {
            text = desc
            visibility = if (desc.isEmpty()) View.GONE else View.VISIBLE
        }
        findViewById<TextView>(R.id.btn_cancel).apply {
            text = cancelText
            visibility = if (cancelText.isEmpty()) View.GONE else View.VISIBLE
            setOnClickListener {
                dismiss()
                cancelAction()
            }
        }
        findViewById<TextView>(R.id.btn_confirm).apply {
            text = confirmText
            setOnClickListener {
                dismiss()
                confirmAction()
            }
        }
    }
}
