/*
 * Shows the lucky-draw rules and closes on the close icon or on Back.
 */
package com.telvifen.features.chatroom.dialog

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import com.telvifen.R
import com.message.presentation.util.StringUtils
import com.message.presentation.view.dialog.BaseDialog

class LucklyDrawRuleDialog(var mContext: Context) : BaseDialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_luckly_draw_rule)
        mDialogView = window!!.decorView.findViewById(android.R.id.content)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            dismiss()
        }
    }

    /**
     * Back always dismisses, whatever the cancelable setting is.
     */
    override fun onBackPressed() {
        dismiss()
    }

}
