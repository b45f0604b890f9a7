/*
 * Shows a room announcement in a centered, scrollable dialog and logs a "clickAnnounce" statistics
 * event for a guest when the dialog is created. onCreate inflates the layout and stores the
 * content view in mDialogView before it binds the close button and the text, so bindAction depends
 * on that order. The close button, a touch outside the window and the back key each call dismiss
 * and then dissCallBack. show sets the window width to 335dp and plays the entry animation.
 */
package com.telvifen.features.chatroom.dialog

import android.content.Context
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.RelativeLayout
import com.telvifen.R
import com.message.presentation.components.ApiManager
import com.message.presentation.util.ClickUtils
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.LTextView
import com.message.presentation.view.dialog.BaseDialog

class ChatAudienceAnnounceDialog(
    var mContext: Context,
    var roomId: String,
    var content: String,
    var dissCallBack: () -> Unit = {}
) :
    BaseDialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_audience_chat_announce)

        // This must be set before bindAction runs, because bindAction finds the close button
        // through it.
        mDialogView = window!!.decorView.findViewById(android.R.id.content)

        val rlRoot = mDialogView.findViewById<LTextView>(R.id.tv_announcement)
        // Lets an announcement longer than the view scroll inside the text view.
        rlRoot.movementMethod = ScrollingMovementMethod.getInstance()

        bindAction()
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        ApiManager.instance.statistics().onEvent("clickAnnounce", "user_type", "guest", "room_id", roomId)

    }


    private fun bindAction() {
        mDialogView.findViewById<ImageView>(R.id.close).setOnClickListener { view ->
            ClickUtils.preventDoubleClick(view, 300)

            dismiss()
            dissCallBack()
        }
        findViewById<LTextView>(R.id.tv_announcement).text = content
    }

    // A touch counts as outside when it lies beyond the decor view's edges by more than the touch
    // slop; with a slop of 16 and a width of 900, x 920 is outside but x 910 is not.
    fun isOutOfBounds(event: MotionEvent): Boolean {
        val x = event.x.toInt()
        val y = event.y.toInt()
        val slop =
            ViewConfiguration.get(mContext).scaledWindowTouchSlop
        val decorView = window!!.decorView
        // Coordinates are relative to the window, so negative values lie to the left of it or
        // above it.
        return (x < -slop) || (y < -slop)
                || (x > (decorView.width + slop))
                || (y > (decorView.height + slop))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isOutOfBounds(event)) {
            dismiss()
            dissCallBack()
        }
        return super.onTouchEvent(event)
    }

    override fun onBackPressed() {
        dismiss()
        dissCallBack()
    }


    override fun show() {
        super.show()
        // Runs after super.show so that the window exists when its padding, width and gravity are
        // changed.
        setWindowAttributes()
        ViewAnimator.playShowAnimation(findViewById<RelativeLayout>(R.id.root_view))
    }

    fun setWindowAttributes() {
        val window = window
        window!!.decorView.setPadding(0, 0, 0, 0)
        val layoutParams = window.attributes
        layoutParams.width = DensityUtils.dp2px(335F)
        layoutParams.gravity = Gravity.CENTER
        window.attributes = layoutParams
    }

}
