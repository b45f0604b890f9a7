/*
 * Lets the user edit one text value handed in by a caller and hands the edited value back as an
 * activity result. go() starts the screen for a result with the current text under "EXT_CONTENT".
 * startInit() then caps input length, fills the field and binds listeners. Confirming from the
 * title bar returns the text under RESULT_PARAM with RESULT_CODE, but only when the field is not
 * empty. Otherwise the tv_not_empty hint is shown, and the text watcher hides it again once
 * something is typed.
 */
package com.telvifen.features.street

import android.content.Intent
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.telvifen.R
import com.telvifen.views.XTitleBar
import com.message.presentation.base.BaseActivity

class StreetModifyTitleActivity : BaseActivity() {

    /**
     * Upper bound on characters in edit_text, enforced by the LengthFilter in startInit() and used
     * to clamp the initial cursor position.
     */
    private val maxLength = 16
    var originText: String = ""

    companion object {
        /**
         * Passed as the resultCode to setResult, so the caller's onActivityResult must compare
         * against this value rather than RESULT_OK.
         */
        const val RESULT_CODE = 1
        const val RESULT_PARAM = "result_param"

        fun go(activity: BaseActivity, titleInfo: String, requestCode: Int) {
            val intent = Intent(activity, StreetModifyTitleActivity::class.java)
            intent.putExtra("EXT_CONTENT", titleInfo)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_street_modify_title
    }

    override fun startInit() {
        setTvStatusBarHeight(findViewById(R.id.status_title_bar))
        originText = intent?.getStringExtra("EXT_CONTENT") ?: ""
        // The filter is installed before setText, so an over-long original is cut to maxLength
        // when it is written into the field; a 20-character title shows as its first 16.
        findViewById<EditText>(R.id.edit_text).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        findViewById<EditText>(R.id.edit_text).setText(originText)
        // The cursor goes to the end of the text actually in the field: for a 20-character
        // originText it lands at 16, since a position past the text's length would make
        // setSelection throw.
        findViewById<EditText>(R.id.edit_text).setSelection(if (originText.length > maxLength) {
            maxLength
        } else {
            originText.length
        })
        bindListeners()
    }

    private fun bindListeners() {
        findViewById<XTitleBar>(R.id.title_bar).setRightViewClickListener(object : XTitleBar.OnRightClickListener {
            override fun onClick() {
                // Empty input is never returned; the user stays on the screen with the hint
                // visible until the field has text.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.edit_text).text)) {
                    findViewById<TextView>(R.id.tv_not_empty).visibility = View.VISIBLE
                } else {
                    setResultAndFinish()
                }
            }
        })
        findViewById<EditText>(R.id.edit_text).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                // Checked after every edit so the hint tracks the field both ways: it appears when
                // the text is cleared and disappears as soon as a character is entered.
                findViewById<TextView>(R.id.tv_not_empty).visibility = if (TextUtils.isEmpty(findViewById<EditText>(R.id.edit_text).text)) View.VISIBLE else View.GONE
            }
        })
    }

    private fun setResultAndFinish() {
        val intent = Intent()
        // The field's current text is returned as is, even if it equals originText.
        intent.putExtra(RESULT_PARAM, findViewById<EditText>(R.id.edit_text).text.toString())
        setResult(RESULT_CODE, intent)
        finish()
    }
}
