/*
 * Shows a user's virtual name in a centered dialog with a close button and a report button.
 * onCreate fills in the name, hides report when uid is the signed-in user, then wires both buttons
 * through bindAction. Each show() first sizes the window, then animates the root view in. A report
 * tap runs the caller's callback and then closes the dialog.
 */
package com.telvifen.features.chatroom.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.telvifen.R
import com.message.presentation.components.UserSession
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.LBoldTextView
import com.message.presentation.view.LTextView
import com.message.presentation.view.dialog.BaseDialog

class UserVirtualNameDialog(
    var mContext: Context,
    var uid: String,
    var virtualName: String,
    var reportCallBack: () -> Unit,
) : BaseDialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_user_virtual_name)
        // mDialogView must be set here, before bindAction, because bindAction looks up both
        // buttons through it.
        mDialogView = window!!.decorView.findViewById(android.R.id.content)
        mDialogView.findViewById<LTextView>(R.id.virtual_name).text = virtualName
        // The report button is hidden when the dialog shows the current user
        mDialogView.findViewById<LBoldTextView>(R.id.report).visibility =
            if (uid == UserSession.currentUid()) View.GONE else View.VISIBLE
        bindAction()
    }

    private fun bindAction() {
        mDialogView.findViewById<ImageView>(R.id.close).setOnClickListener {
            StringUtils.disableClickFor(it, 300)
            dismiss()
        }

        mDialogView.findViewById<LBoldTextView>(R.id.report).setOnClickListener {
            StringUtils.disableClickFor(it, 300)
            // The caller's report action runs first and the dialog closes after it. A report
            // button hidden for the current user never gets here.
            reportCallBack()
            dismiss()
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    override fun show() {
        super.show()
        // These steps run on every show, not once. The window is sized after the base show, and
        // the entrance animation runs after that.
        setWindowAttributes()
        ViewAnimator.animateIn(findViewById<RelativeLayout>(R.id.root_view))
    }

    fun setWindowAttributes() {
        // Zeroing the decor padding lets the content fill the whole width set below, with no inset
        // from the window frame.
        window!!.decorView.setPadding(0, 0, 0, 0)
        val attributes = window!!.attributes
        // 335dp is turned into pixels for the device density, so the dialog keeps the same
        // physical width on every screen.
        attributes.width = DensityUtils.dpToPx(335f)
        attributes.gravity = Gravity.CENTER
        window!!.attributes = attributes
    }
}
