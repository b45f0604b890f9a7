/*
 * Lets the user edit a street introduction of up to 400 characters and returns the edited text to
 * the screen that opened it. A caller starts it through go, which passes the current text as an
 * extra and waits for a result. startInit loads that text, sets up the counter and then wires the
 * listeners in observer. The right title button returns the text; back and the left button leave
 * at once only when nothing changed, and otherwise go through a discard dialog.
 */
package com.telvifen.features.street

import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import com.telvifen.R
import com.telvifen.views.XTitleBar
import com.message.presentation.base.BaseActivity
import com.message.presentation.util.DialogUtil
import kotlinx.android.synthetic.main.activity_street_modify_intro.*

class StreetModifyIntroActivity : BaseActivity() {

    // Text received at launch; onBackPressed compares the field against it to decide whether there
    // are edits to discard.
    var originText = ""

    override fun startInit() {
        setTvStatusBarHeight(findViewById(R.id.status_title_bar))

        originText = intent?.getStringExtra("EXT_CONTENT") ?: ""
        edit_text.filters = arrayOf(InputFilter.LengthFilter(maxLength))
        edit_text.setText(originText)
        // Puts the cursor at the end of the text but never past maxLength; for example, a
        // 450-character original puts it at 400.
        edit_text.setSelection(if (originText.length > maxLength) maxLength else originText.length)
        text_count.text = edit_text.length().toString()
        text_total_count.text = "/$maxLength"
        observer()
    }

    // Set at construction, so it already holds 400 when startInit uses it, even though it is
    // declared below that method.
    private val maxLength = 400

    companion object {
        const val RESULT_PARAM = "result_param"
        /**
         * The result code is 2, not RESULT_OK, so the caller's onActivityResult must check for
         * this value before reading RESULT_PARAM.
         */
        const val RESULT_CODE = 2
        fun go(activity: BaseActivity, introInfo: String, requestCode: Int) {
            val intent = Intent(activity, StreetModifyIntroActivity::class.java)
            intent.putExtra("EXT_CONTENT", introInfo)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun onBackPressed() {
        if (edit_text.text.toString() == originText) {
            finish()
            return
        }
        DialogUtil.showDiscardDialog(this) {
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_street_modify_intro
    }

    fun finishPage() {
        val intent = Intent()
        intent.putExtra(RESULT_PARAM, edit_text.text.toString())
        setResult(RESULT_CODE, intent)
        finish()
    }

    fun observer() {
        // The left button goes through onBackPressed, so it gets the same unsaved-change check as
        // the system back key.
        title_bar.setLeftViewClickListener(object : XTitleBar.OnLeftClickListener {
            override fun onClick() {
                onBackPressed()
            }
        })
        title_bar.setRightViewClickListener(object : XTitleBar.OnRightClickListener {
            override fun onClick() {
                finishPage()
            }
        })
        edit_text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                text_count.text = edit_text.length().toString()
                // The counter shows the current length, drawn in #333333 only above maxLength and
                // in #00A1C1 otherwise.
                text_count.setTextColor(Color.parseColor(if (edit_text.length() > maxLength) "#333333" else "#00A1C1"))
            }

            override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

}
