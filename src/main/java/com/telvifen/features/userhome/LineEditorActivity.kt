/*
 * Hosts a single-field text editor: the caller starts it with the text, a maximum length and a
 * caller tag, and the input field is capped to that length with a live character counter. Saving
 * publishes the tag and the edited text on the "key_edit_txt" event subject of the user session,
 * then closes; cancelling closes without publishing.
 */
package com.telvifen.features.userhome

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.WindowManager
import android.widget.Toast
import com.telvifen.R
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.util.StringUtils
import com.message.presentation.view.toast.ToastUtils
import kotlinx.android.synthetic.main.activity_line_editor.*

class LineEditorActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_line_editor
    }

    // Values come from the launching intent; originText also decides whether an empty save is
    // allowed.
    private var originText = ""
    private var from = ""
    // Matches the default used when the intent carries no "EX_LENGTH" extra.
    private var maxLength = 28

    override fun startInit() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        originText = intent?.getStringExtra("EX_CONTENT") ?: ""
        from = intent?.getStringExtra("EX_FROM") ?: ""
        maxLength = intent?.getIntExtra("EX_LENGTH", 28) ?: 28
        // The filter is installed before setText, so an incoming text longer than maxLength is
        // also cut to it.
        edit_text.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength)))

        edit_text.setText(originText)
        edit_text.setSelection(edit_text.length())
        text_count.setText(edit_text.length().toString())
        text_total_count.setText("/$maxLength")

        bindAction()
    }

    private fun bindAction() {
        edit_text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                text_count.setText(edit_text.length().toString())
                // The counter color changes once the limit is reached: with maxLength 28, 27
                // characters shows "#00A1C1" and 28 shows "#333333".
                text_count.setTextColor(Color.parseColor(if (edit_text.length() < maxLength) "#00A1C1" else "#333333"))
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        btn_cancel.setOnClickListener {clickView->
            StringUtils.preventDoubleClick(clickView, 300)
            finish()
        }
        btn_save.setOnClickListener {clickView->
            StringUtils.preventDoubleClick(clickView, 300)
            // Rejected only when both the field and the original text are empty, so clearing
            // existing text still saves an empty string.
            if (edit_text.length() == 0 && StringUtils.isEmpty(originText)) {
                ToastUtils.makeText("请输入内容", Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            // Subscribers can use the first pair value to tell which caller the edit belongs to.
            ApiManager.userSession.eventSubject("key_edit_txt").onNext(Pair(from, edit_text.text.toString()))
            finish()
        }
    }

    companion object {

        fun start(activity: Activity, fromText: String, maxLength: Int, from: String) {
            val intent = Intent(activity, LineEditorActivity::class.java)
            intent.putExtra("EX_CONTENT", fromText)
            intent.putExtra("EX_FROM", from)
            intent.putExtra("EX_LENGTH", maxLength)
            activity.startActivity(intent)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }
}
