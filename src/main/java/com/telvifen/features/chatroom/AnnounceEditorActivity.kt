/*
 * Lets the user edit a chat room announcement in a full-screen editor, seeded with text passed to
 * start. startInit reads that text, caps input length, fills the field and shows the count, then
 * bindAction wires the watcher and buttons. Saving stores the text in the session's app settings,
 * publishes it on the event hub's "key_announce_content" subject, and closes the screen; cancel
 * only closes it.
 */
package com.telvifen.features.chatroom

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import com.telvifen.R
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.util.ClickUtils
import kotlinx.android.synthetic.main.activity_chat_announce_editor.*

/**
 * 公告编辑页（最多 [maxLength] 字）
 */
class AnnounceEditorActivity : BaseActivity() {

    private val maxLength = 600

    private var originText = ""

    override fun getLayoutId(): Int = R.layout.activity_chat_announce_editor


    override fun startInit() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN or WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // A null intent or missing extra leaves the editor empty.
        originText = intent?.getStringExtra(EX_CONTENT) ?: ""

        // The filter is set before setText so the seeded text is also truncated; a 650-character
        // origin would show as its first 600.
        edit_text.filters = arrayOf(android.text.InputFilter.LengthFilter(maxLength))
        edit_text.setText(originText)
        // Puts the caret after the last character.
        edit_text.setSelection(edit_text.length())
        // Shows the starting count, such as 0/600 for an empty announcement.
        text_count.setText(edit_text.length().toString())
        text_total_count.setText("/$maxLength")
        bindAction()
    }

    private fun bindAction() {
        edit_text.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Refreshes the counter after every edit, including pastes.
                text_count.setText(edit_text.length().toString())
                text_count.setTextColor(
                    Color.parseColor(
                        if (edit_text.length() > maxLength) "#333333" else "#00A1C1"
                    )
                )
            }
        })
        btn_cancel.setOnClickListener {
            ClickUtils.throttleClick(it, 300)
            finish()
        }
        btn_save.setOnClickListener {
            ClickUtils.throttleClick(it, 300)
            // While the room is locked, save does nothing and the editor stays open.
            if (ApiManager.userSession.currentRoom.isLocked) return@setOnClickListener

            ApiManager.userSession.appSettings.setChatRoomAnnouncement(edit_text.text.toString())

            // Publishes the same string just stored, so subscribers receive the saved text.
            ApiManager.userSession.eventHub.subject("key_announce_content").onNext(edit_text.text.toString());

            finish()
        }
    }


    companion object {

        private const val EX_CONTENT = "EX_CONTENT"

        fun start(activity: Context, fromText: String) {
            val intent = Intent(activity, AnnounceEditorActivity::class.java)
            intent.putExtra(EX_CONTENT, fromText)
            // The cast requires callers to pass an Activity context, or it throws
            // ClassCastException.
            activity.startActivity(intent)
            (activity as Activity).overridePendingTransition(
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
        }
    }
}
