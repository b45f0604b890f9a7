/*
 * Imports a shared music playlist link, typed into a text field or offered from the clipboard when
 * the screen resumes, by sending it to ChatRoomApiStore for parsing. The text watcher enables the
 * submit button only while the input is not blank. The button and the clipboard dialog both run
 * the text through extractUrl and then praiseMusic, which skips links already in musicFolderList
 * or already being imported. A successful parse closes the screen, and a failed one clears the
 * remembered link so it can be tried again.
 */
package com.telvifen.features.chatroom.music

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import com.telvifen.R
import com.telvifen.model.apimodels.ChatRoomApiStore
import com.telvifen.upload.ActivityNavigator
import com.telvifen.views.login.ClipboardImportDialog
import com.message.presentation.base.BaseActivity
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LBoldTextView
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils

class MusicListImportActivity : BaseActivity() {

    companion object {

        fun startActivity(context: Context) {
            val i = Intent(context, MusicListImportActivity::class.java)
            ActivityNavigator.launchIntent(context, i)
        }
    }

    /**
     * Created in initView during startInit; until then it is null and the safe call skips showing
     * it.
     */
    private var loadingDialog: LoadingDialog? = null
    /**
     * The link most recently sent for parsing. It is set to "" on failure so the same link can be
     * retried.
     */
    private var currImportUrl:String? = null
    private val chatRoomApiStore: ChatRoomApiStore = ChatRoomApiStore.create()

    override fun startInit() {
        StatusBarUtils.setTransparent(this)
        setTvStatusBarHeight(findViewById(R.id.tv_status_bar))
        initView()
        bindAction()
    }

    private fun bindAction() {
        val et_music_list = findViewById<EditText>(R.id.et_music_list)
        et_music_list.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence?, i: Int,
                i1: Int, i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence?, i: Int,
                i1: Int, i2: Int
            ) {
            }

            // Text made only of whitespace trims to length 0, so "   " leaves the button disabled
            // and gives it the disabled background.
            override fun afterTextChanged(editable: Editable?) {
                findViewById<LBoldTextView>(R.id.setting).isClickable =
                    editable.toString().trim().length > 0
                findViewById<LBoldTextView>(R.id.setting).isEnabled =
                    editable.toString().trim().length > 0
                if (findViewById<LBoldTextView>(R.id.setting).isClickable) {
                    findViewById<LBoldTextView>(R.id.setting).background = resources.getDrawable(
                        R.drawable.bg_chat_room_create)
                } else {
                    findViewById<LBoldTextView>(R.id.setting).background = resources.getDrawable(
                        R.drawable.bg_chat_room_create_disable)
                }
            }
        })

        // If the text holds no link followed by the marker, extractUrl returns null and the click
        // does nothing.
        findViewById<LBoldTextView>(R.id.setting).setOnClickListener {
            val text = et_music_list.text.toString()
            if(TextUtils.isEmpty(text)) {
                ToastUtils.makeToast("链接地址不能为空～").show()
            } else {
                extractUrl(text)?.let { praiseMusic(it) }
            }

        }
    }

    private fun praiseMusic(musicUrl:String) {
        // A link counts as a duplicate if it matches the one being imported now or any saved
        // folder's link.
        val sameExist = if(musicUrl == currImportUrl) {
            true
        } else {
            chatRoomApiStore.musicFolderList.any { it.link == musicUrl }
        }

        if(sameExist) {
            ToastUtils.makeToast("歌单已存在").show()
        } else {
            currImportUrl = musicUrl
            loadingDialog?.show()
            // On either result the callback dismisses the loading dialog and shows a success or
            // failure toast.
            chatRoomApiStore.getParseMusic(musicUrl) { isSucc ->
                DialogUtil.dismiss(loadingDialog)
                ToastUtils.makeToast(getString(if (isSucc) R.string.parse_music_succ else R.string.parse_music_fail))
                    .show()
                if (isSucc) {
                    this.finish()
                } else {
                    currImportUrl = ""
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_music_list_import
    }

    override fun onResume() {
        super.onResume()

        // Gets a handle to the clipboard service.
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

        // A missing clip counts as zero items, so an empty clipboard skips the prompt.
        if (clipboard.primaryClip?.itemCount ?: 0 > 0 && clipboard.primaryClip!!.getItemAt(0).text != null) {
            val clipText = clipboard.primaryClip!!.getItemAt(0).text.toString()
            val url = extractUrl(clipText)
            if (!TextUtils.isEmpty(url)) {
                val sameExist = chatRoomApiStore.musicFolderList.any { it.link == url }
                if(!sameExist ) {
                    // The clipboard text is recorded before the dialog opens, so the same text is
                    // offered only once, even if the dialog is dismissed.
                    if(chatRoomApiStore.lastMusicClipBoard != clipText) {
                        chatRoomApiStore.lastMusicClipBoard = clipText
                        // Confirming fills the field, shakes the button for 800 and starts the
                        // import right away.
                        DialogUtil.show(ClipboardImportDialog(this, clipText) {
                            findViewById<EditText>(R.id.et_music_list).setText(clipText)
                            StringUtils.shake(findViewById(R.id.setting), 800)
                            praiseMusic(url!!) //经过上面的校验后不可能为空
                        })
                    }
                }
            }
        }
    }

    //抽取以http开头、在"(来自@网易云音乐)"之前的一段链接
    private fun extractUrl(raw:String):String? {
        val urlStartPos = raw.indexOf("http")
        val urlEndPos = if (urlStartPos > -1) raw.indexOf("(来自@网易云音乐)", urlStartPos) else -1
        if(urlStartPos > -1 && urlEndPos > 1) {
            return raw.substring(urlStartPos, urlEndPos - 1)
        } else {
            return null
        }
    }

    private fun initView() {
        loadingDialog = LoadingDialog(this, "正在导入中...")
    }
}
