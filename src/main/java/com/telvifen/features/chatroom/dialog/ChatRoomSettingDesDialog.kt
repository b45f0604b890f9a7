package com.telvifen.features.chatroom.dialog

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import com.telvifen.R
import com.message.presentation.util.StringUtils
import com.message.presentation.view.dialog.BaseDialog

/**
 * Explains the settings of a new chat room (who can see it, how many seats).
 */
class ChatRoomSettingDesDialog(var mContext: Context) : BaseDialog(mContext) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_chat_room_setting_des)
        mDialogView = window!!.decorView.findViewById(android.R.id.content)
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            dismiss()
        }
    }
}
