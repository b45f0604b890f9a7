/*
 * Shows a modal card for a chat room host with the host's portrait, the session user's name and
 * gender, and age and constellation when a birthday is known, and hands button taps back to the
 * caller through two callbacks. onCreate inflates the layout, stores the content view in
 * mDialogView, then fills it and wires the clicks; show() sizes the window and plays the entrance
 * animation. The dialog cannot be dismissed by back or by touching outside it, so the buttons and
 * close icon are the only ways out.
 */
package com.telvifen.features.chatroom.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.LUserBean
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.LBoldTextView
import com.message.presentation.view.LTextView
import com.message.presentation.view.dialog.BaseDialog

/**
 * hostBean supplies the portrait and birthday fields; cancelCallBack and confirmCallBack are
 * called from the two buttons and do not dismiss the dialog themselves.
 */
class ChatHostFollowDialog(context: Context,
                           var hostBean: LUserBean,
                           var cancelCallBack: () -> Unit, var confirmCallBack: () -> Unit) : BaseDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_host_follow)
        val windows = window!!
        // mDialogView must be set here, before initView and bindAction, because both look up their
        // views through it.
        mDialogView = windows.decorView.findViewById(android.R.id.content)
        initView()
        bindAction()
    }

    private fun initView() {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        refreshUserData()
    }


    private fun refreshUserData() {
        mDialogView.findViewById<LTextView>(R.id.user_name).text = ApiManager.getInstance().findUserSession()?.userName
        // Requires a logged-in session: the non-null assertion throws if findUserSession returns
        // null.
        mDialogView.findViewById<ImageView>(R.id.iv_gender).isSelected = ApiManager.getInstance().findUserSession()!!.isGirl
        FrescoImageBuilder.create().setUri(hostBean.portrait).setView(mDialogView.findViewById<SimpleDraweeView>(R.id.user_head_sdv)).bind()
        setBirthdayData()
    }

    private fun setBirthdayData() {
        // Recomputed before the null check so age and constellation match the current birthday.
        hostBean.refreshAgeAndConstellation()
        // With no birthday both labels are hidden entirely (GONE), so they take no space in the
        // layout.
        if (hostBean.birthday == null) {
            findViewById<TextView>(R.id.tv_constellation).visibility = View.GONE
            findViewById<TextView>(R.id.tv_age).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_constellation).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_age).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_constellation).text = hostBean.constellation
            findViewById<TextView>(R.id.tv_age).text = "${hostBean.age}\u5c81"
        }

    }


    /**
     * Cancel and confirm only run their callbacks and leave the dialog open, so a caller that
     * wants it closed must dismiss it inside the callback; the close icon dismisses without
     * running either callback.
     */
    private fun bindAction() {
        mDialogView.findViewById<LBoldTextView>(R.id.btn_cancel).setOnClickListener { view ->
            StringUtils.preventRepeatClick(view, 300)
            cancelCallBack.invoke()
        }

        mDialogView.findViewById<LBoldTextView>(R.id.btn_confirm).setOnClickListener { view ->
            StringUtils.preventRepeatClick(view, 300)
            confirmCallBack()
        }

        mDialogView.findViewById<ImageView>(R.id.close).setOnClickListener { view ->
            StringUtils.preventRepeatClick(view, 300)
            dismiss()
        }

    }

    override fun show() {
        super.show()
        // Run after super.show() so the attributes apply to the window that is already showing.
        setWindowAttributes()
        ViewAnimator.showEnterAnimation(findViewById<RelativeLayout>(R.id.root_view))
    }

    fun setWindowAttributes() {
        val windows = window!!
        windows.decorView.setPadding(0, 0, 0, 0)
        val wlp = windows.attributes
        // Fixed width of 335 dp, centred on screen.
        wlp.width = DensityUtils.dp2px(335F)
        wlp.gravity = Gravity.CENTER
        windows.attributes = wlp
    }
}
