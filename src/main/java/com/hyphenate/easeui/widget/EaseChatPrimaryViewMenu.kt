/*
 * Builds the primary input bar of a chat screen. It inflates a layout with a message field, a send
 * button and two rows of buttons for voice, emoji, extend actions, camera and images, and sends
 * their clicks through one onClick dispatcher. Clicks in the collapsed row first hide the keyboard
 * and swap the title row for the content row, then share the
 * doVoiceClick/doEmojiClick/doActionClick helpers with the expanded row; each helper selects one
 * icon and clears the other two. User actions go to the inherited listener, which may be null,
 * while emoji input, deletion and inserted text arrive through the overridden callbacks and edit
 * the field.
 */
package com.hyphenate.easeui.widget

import android.Manifest
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.hyphenate.easeui.R
import com.message.presentation.base.BaseActivity
import com.message.presentation.util.DensityUtils

class EaseChatPrimaryViewMenu : EaseChatPrimaryMenuBase, View.OnClickListener {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet, defStyle: Int = 0) : super(context, attrs, defStyle) {
        init(context, attrs)
    }

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // Inflating with this as root attaches the layout's children to this widget, so initView
        // must run afterwards or its findViewById calls would return null.
        LayoutInflater.from(context).inflate(R.layout.ease_widget_chat_primary_menu_view, this)
        initView()
    }

    /**
     * Reports no edit text, so callers of getEditText receive null from this menu even though the
     * layout has a message field.
     */
    override fun getEditText(): EditText? = null


    private fun initView() {
        findViewById<ImageView>(R.id.voice_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.emoji_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.action_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.camer_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_btn).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_voice).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_emoji).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_action).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_camer).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_image).setOnClickListener(this)
        // Tapping the field itself is handled in onClick, where it collapses the content row back
        // to the title row.
        findViewById<EditText>(R.id.et_sendmessage).setOnClickListener(this)
        findViewById<ImageButton>(R.id.btn_send).setOnClickListener(this)
        // listen the text change
        findViewById<EditText>(R.id.et_sendmessage).addTextChangedListener(object : TextWatcher {

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The send button is activated only while the field holds text; clearing it in
                // doSendClick fires this with an empty s and deactivates the button again.
                findViewById<ImageButton>(R.id.btn_send).isActivated = !TextUtils.isEmpty(s)
                if (listener != null) {
                    listener!!.onTyping(s, start, before, count)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        // handle speak button touch event
        val voiceMenu = findViewById<EaseChatVoiceViewMenu>(R.id.voice_menu)
        // The listener receives the whole voice_menu view rather than the touched image; with no
        // listener the handler returns false, so the touch is not consumed.
        voiceMenu.findViewById<ImageView>(R.id.press_to_talk).setOnTouchListener(View.OnTouchListener { v, event ->
            listener?.onPressToSpeakBtnTouch(findViewById<EaseChatVoiceViewMenu>(R.id.voice_menu), event) ?: false
        })
    }

    override fun onClick(view: View) {
        val id = view.id
        // Only these three collapsed-row ids pass through showWidgetView; the iv_ buttons below
        // call their helpers directly, without touching the keyboard or rows.
        if (id == R.id.voice_btn || id == R.id.emoji_btn || id == R.id.action_btn) {
            showWidgetView(view)
        } else if (id == R.id.camer_btn || id == R.id.iv_camer) {
            (context as BaseActivity).reqPermission(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                object : BaseActivity.PermissionCallback {
                    // Runs once reqPermission reports a result, and the camera action fires only
                    // when it is granted; the cast above requires the context to be a
                    // BaseActivity, otherwise it throws ClassCastException.
                    override fun onResult(granted: Boolean) {
                        if (granted) {
                            listener?.onCamerBtnClicked()
                        }
                    }
                }
            )
        } else if (id == R.id.img_btn || id == R.id.iv_image) {
            (context as BaseActivity).reqPermission(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                object : BaseActivity.PermissionCallback {
                    // Same flow as the camera branch, with the same permission, but ending in
                    // onPhotoBtnClicked.
                    override fun onResult(granted: Boolean) {
                        if (granted) {
                            listener?.onPhotoBtnClicked()
                        }
                    }
                }
            )
        } else if (id == R.id.iv_voice) {
            doVoiceClick()
        } else if (id == R.id.iv_emoji) {
            doEmojiClick()
        } else if (id == R.id.iv_action) {
            doActionClick()
        } else if (id == R.id.btn_send) {
            doSendClick()
        } else if (id == R.id.et_sendmessage) {
            // Tapping the field restores the title row, hides the content row and tells the
            // listener to close the emoji panel.
            findViewById<LinearLayout>(R.id.widget_title_flt).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.widget_content_llt).visibility = View.GONE
            listener?.onToggleEmojiconClicked(false)
        }
    }

    private fun showWidgetView(view: View) {
        // Hides the soft keyboard for the message field before the content row is made visible.
        DensityUtils.setSoftInputShown(findViewById<EditText>(R.id.et_sendmessage),false)
        findViewById<LinearLayout>(R.id.widget_title_flt).visibility = View.GONE
        findViewById<LinearLayout>(R.id.widget_content_llt).visibility = View.VISIBLE
        val id = view.id
        if (id == R.id.voice_btn) {
            doVoiceClick()
        } else if (id == R.id.emoji_btn) {
            doEmojiClick()
        } else if (id == R.id.action_btn) {
            doActionClick()
        }
    }

    private fun doSendClick() {
        if (listener != null) {
            val content = findViewById<EditText>(R.id.et_sendmessage)
            // The raw text is passed unchecked, so an empty or blank message still reaches
            // onSendBtnClicked.
            listener!!.onSendBtnClicked(content.text.toString())
        }
        // The field is cleared whether or not a listener was there to receive the text.
        findViewById<EditText>(R.id.et_sendmessage).setText("")
    }

    private fun doVoiceClick() {
        // Voice and action both pass false here, while doEmojiClick passes true.
        listener?.onToggleEmojiconClicked(false)
        findViewById<ImageView>(R.id.iv_emoji).isSelected = false
        findViewById<ImageView>(R.id.iv_action).isSelected = false
        findViewById<ImageView>(R.id.iv_voice).isSelected = true
        findViewById<RelativeLayout>(R.id.emoji_rlt).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.action_rlt).visibility = View.GONE
        findViewById<EaseChatVoiceViewMenu>(R.id.voice_menu).visibility =View.VISIBLE
    }


    /**
     * show emojicon view
     */
    private fun doEmojiClick() {
        findViewById<ImageView>(R.id.iv_voice).isSelected = false
        findViewById<ImageView>(R.id.iv_action).isSelected = false
        findViewById<ImageView>(R.id.iv_emoji).isSelected = true
        // emoji_rlt is never made visible here; showing the emoji panel is left to the listener's
        // onToggleEmojiconClicked(true).
        findViewById<EaseChatVoiceViewMenu>(R.id.voice_menu).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.action_rlt).visibility = View.GONE
        listener?.onToggleEmojiconClicked(true)
    }
    /**
     * show extend action view
     */
    private fun doActionClick() {
        listener?.onToggleEmojiconClicked(false)
        findViewById<ImageView>(R.id.iv_emoji).isSelected = false
        findViewById<ImageView>(R.id.iv_voice).isSelected = false
        findViewById<ImageView>(R.id.iv_action).isSelected = true
        findViewById<RelativeLayout>(R.id.emoji_rlt).visibility = View.GONE
        findViewById<EaseChatVoiceViewMenu>(R.id.voice_menu).visibility =View.GONE
        findViewById<RelativeLayout>(R.id.action_rlt).visibility = View.VISIBLE
    }

    override fun onEmojiconInputEvent(emojiContent: CharSequence) {
        // append always adds at the end of the text, not at the cursor.
        findViewById<EditText>(R.id.et_sendmessage).append(emojiContent)
    }

    override fun onEmojiconDeleteEvent() {
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_sendmessage).text)) {
            // A synthetic DEL key press is dispatched so the field applies its own deletion; only
            // ACTION_DOWN is sent, and nothing happens when the field is already empty.
            val event = KeyEvent(
                0, 0, KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD or KeyEvent.FLAG_KEEP_TOUCH_MODE
            )
            findViewById<EditText>(R.id.et_sendmessage).dispatchKeyEvent(event)
        }
    }

    override fun onExtendMenuContainerHide() {
        // Only one branch runs, checked in this order: an open action panel is closed first, then
        // an open voice menu; otherwise only the emoji icon is deselected.
        if (findViewById<RelativeLayout>(R.id.action_rlt).visibility == View.VISIBLE) {
            findViewById<RelativeLayout>(R.id.action_rlt).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_action).isSelected = false
        }else if(findViewById<EaseChatVoiceViewMenu>(R.id.voice_menu).visibility == View.VISIBLE){
            findViewById<EaseChatVoiceViewMenu>(R.id.voice_menu).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_voice).isSelected = false
        }else{
            findViewById<ImageView>(R.id.iv_emoji).isSelected = false
        }
    }

    override fun onTextInsert(text: CharSequence) {
        // Like emoji input, inserted text is appended at the end of the field.
        findViewById<EditText>(R.id.et_sendmessage).append(text)
    }

}
