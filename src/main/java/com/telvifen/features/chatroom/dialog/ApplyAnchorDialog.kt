/*
 * Shows a centered chat room dialog with cancel and confirm buttons. Confirm runs confirmCallBack
 * and then dismisses the dialog, while cancel only dismisses it. The overridden show() sets the
 * window to a 335dp width and centers it, then plays a show animation on the root view.
 */
package com.telvifen.features.chatroom.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import com.telvifen.R
import com.telvifen.model.apimodels.ChatRoomApiStore
import com.message.presentation.model.response.LChatRoomInfo
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.dialog.BaseDialog

class ApplyAnchorDialog(
    var activity: Context,
    var chatRoomInfo: LChatRoomInfo,
    var confirmCallBack: () -> Unit = {}
) :
    BaseDialog(activity) {

    private var chatRoomApiStore: ChatRoomApiStore = ChatRoomApiStore.create()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_apply_anchor)
        // Takes the content frame from the window's decor view, which exists once setContentView
        // has run.
        contentView = window!!.decorView.findViewById(android.R.id.content)
        bindAction()
    }

    private fun bindAction() {

        findViewById<TextView>(R.id.apply_cancel).setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            dismiss()
        }

        findViewById<TextView>(R.id.apply_confirm).setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            // The callback runs before dismiss, while the dialog is still showing.
            confirmCallBack()
            dismiss()
        }
    }

    override fun show() {
        // Runs after super.show(), which triggers onCreate on the first show, so the layout and
        // window are ready before they are adjusted and animated.
        super.show()
        setWindowAttributes()
        ViewAnimator.playShowAnimation(findViewById<RelativeLayout>(R.id.root_view))
    }

    fun setWindowAttributes() {
        // The non-null assertion throws if the dialog has no window.
        val window = window!!
        window.decorView.setPadding(0, 0, 0, 0)
        val attributes = window.attributes
        // The width of 335dp is converted to pixels for the current density, and the height is
        // left as the window already has it.
        attributes.width = DensityUtils.dpToPx(335f)
        attributes.gravity = Gravity.CENTER
        window.attributes = attributes
    }
}
