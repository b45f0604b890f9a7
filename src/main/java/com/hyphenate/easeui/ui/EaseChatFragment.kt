/*
 * Builds the chat in onViewCreated from the arguments: the chat id and type, the IM conversation,
 * the title and group-detail button, the list adapter, the input bar's listener and the message
 * listener. onDestroyView undoes the listener and releases the recorder. Every send and every
 * incoming message for this chat end in refresh(), which reloads the whole conversation, marks it
 * read and scrolls to the bottom. The input bar's callbacks turn text, a picked picture or a held
 * recording into messages. MessageAdapter maps each message's kind and direction to a row
 * presenter. The companion's userBean and toUserBean are written here and read by the rows.
 */
package com.hyphenate.easeui.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMImageMessageBody
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMVoiceMessageBody
import com.hyphenate.easeui.R
import com.hyphenate.easeui.widget.EaseChatPrimaryMenuBase
import com.hyphenate.easeui.widget.EaseChatPrimaryViewMenu
import com.hyphenate.easeui.widget.chatrow.EaseChatRow
import com.hyphenate.easeui.widget.chatrow.EaseChatRowGroupInvite
import com.hyphenate.easeui.widget.chatrow.EaseChatRowImage
import com.hyphenate.easeui.widget.chatrow.EaseChatRowText
import com.hyphenate.easeui.widget.chatrow.EaseChatRowVoice
import com.hyphenate.easeui.widget.emojicon.EaseEmojiView
import com.hyphenate.easeui.widget.presenter.EaseChatRowPresenter
import com.hyphenate.easeui.widget.presenter.EaseHintTxtPresenter
import com.message.presentation.base.BaseActivity
import com.message.presentation.model.response.LUserBean
import com.message.presentation.model.routermodule.Router
import com.message.presentation.model.routermodule.proxy.EasyChatProxy
import com.message.presentation.view.toast.ToastUtils
import com.telvifen.features.world.RecordPresenter
import java.io.File

/**
 * The chat with one user or one group: its messages, oldest first, and the input bar that sends
 * text, emoji, pictures and voice. The arguments are the chat screen's extras: "user_bean" (the signed-in
 * user), "to_user_bean" (the partner, or the group as uid + name), "chatType" (2 for a group) and
 * "is_just_join" (the user has just joined the group, which the group is told).
 */
class EaseChatFragment : Fragment(), EaseChatPrimaryMenuBase.EaseChatPrimaryMenuListener {
    /**
     * The partner's or group's uid, which is also the IM conversation id. It is "" when
     * to_user_bean is missing.
     */
    private var chatId = ""
    private var chatType = EMMessage.ChatType.Chat
    private var conversation: EMConversation? = null
    /**
     * A copy of the conversation's messages that MessageAdapter reads; refresh replaces it whole.
     */
    private val messages = mutableListOf<EMMessage>()
    private var listView: ListView? = null
    private var inputMenu: EaseChatPrimaryViewMenu? = null
    private val adapter = MessageAdapter()
    /**
     * Created on the first press of the talk button and released in onDestroyView.
     */
    private var recorder: RecordPresenter? = null
    /**
     * Time in ms of the last ACTION_DOWN, used on ACTION_UP to get the length of the recording.
     */
    private var recordStart = 0L

    /** New messages of this chat redraw the list on the main thread. */
    private val messageListener = object : EMMessageListener {
        override fun onMessageReceived(messages: List<EMMessage>) {
            // One refresh covers a whole batch, however many of its messages belong here. Once the
            // fragment is detached, activity is null and nothing happens.
            if (messages.any { it.conversationId() == chatId }) {
                activity?.runOnUiThread { refresh() }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.ease_fragment_chat, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments every default applies: a one-to-one chat, null users and an empty
        // chatId.
        val args = arguments ?: Bundle()
        userBean = args.getParcelable("user_bean")
        toUserBean = args.getParcelable("to_user_bean")
        // Any value but 2, the missing case included, means a one-to-one chat.
        chatType = if (args.getInt("chatType", 1) == 2) EMMessage.ChatType.GroupChat else EMMessage.ChatType.Chat
        chatId = toUserBean?.uid ?: ""
        // The true asks the client to create the conversation when none exists yet, so a first
        // chat still has one to read and mark.
        conversation = EMClient.getInstance().chatManager().getConversation(
            chatId,
            if (chatType == EMMessage.ChatType.GroupChat) EMConversation.EMConversationType.GroupChat
            else EMConversation.EMConversationType.Chat,
            true
        )

        view.findViewById<TextView>(R.id.tv_title).text = toUserBean?.userName
        view.findViewById<View>(R.id.iv_back).setOnClickListener { activity?.onBackPressed() }
        // a group's detail (the street) closes the chat once the user has left the group there
        if (chatType == EMMessage.ChatType.GroupChat) view.findViewById<View>(R.id.iv_group_detail).apply {
            visibility = View.VISIBLE
            setOnClickListener {
                // A null proxy from the router means the click does nothing. The callback finishes
                // the chat only when it is told the user left.
                Router.navigation<EasyChatProxy>(EasyChatProxy::class.java)?.gotoStreetDetailActivity(context, chatId,
                    BaseActivity.PermissionCallback { left -> if (left) activity?.finish() })
            }
        }
        listView = view.findViewById(R.id.message_list)
        listView?.adapter = adapter
        inputMenu = view.findViewById(R.id.input_menu)
        inputMenu?.setChatPrimaryMenuListener(this)
        // Paired with the removal in onDestroyView; without that removal, later messages would
        // refresh a dead view.
        EMClient.getInstance().chatManager().addMessageListener(messageListener)

        // The join hint is sent only in groups. As a text message marked TYPE_HINT, it is drawn as
        // a hint row (kind 0) rather than a bubble.
        if (args.getBoolean("is_just_join") && chatType == EMMessage.ChatType.GroupChat) {
            send(EMMessage.createTxtSendMessage((userBean?.userName ?: "") + "加入了城市", chatId).apply {
                setAttribute(KEY_TYPE, TYPE_HINT)
            })
        }
        refresh()
    }

    override fun onDestroyView() {
        // Removed before the view goes, so that a late message cannot reach refresh() afterwards.
        EMClient.getInstance().chatManager().removeMessageListener(messageListener)
        recorder?.onDestroy()
        super.onDestroyView()
    }

    /** Shows the conversation as it stands; what is shown counts as read. */
    private fun refresh() {
        messages.clear()
        conversation?.let {
            messages.addAll(it.allMessages)
            // Everything shown counts as read, including messages that arrive while the chat is
            // open.
            it.markAllMessagesAsRead()
        }
        adapter.notifyDataSetChanged()
        // Scrolls to the newest message. For example, with 5 messages it selects position 4.
        if (messages.isNotEmpty()) listView?.setSelection(messages.size - 1)
    }

    /**
     * Every outgoing message passes here. The create helpers take no chat type, so the screen's
     * type is set before sending. The refresh right after shows the message with its in-progress
     * status.
     */
    private fun send(message: EMMessage) {
        message.chatType = chatType
        EMClient.getInstance().chatManager().sendMessage(message)
        refresh()
    }

    override fun onSendBtnClicked(content: String) {
        // Only the empty string is dropped; text that is only spaces is still sent.
        if (content.isNotEmpty()) send(EMMessage.createTxtSendMessage(content, chatId))
    }

    override fun onPhotoBtnClicked() = pickPicture()

    /**
     * The camera button opens the same picture picker as the photo button.
     */
    override fun onCamerBtnClicked() = pickPicture()

    private fun pickPicture() {
        startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), REQUEST_CODE_PICTURE)
    }

    /** The picked picture is copied into the cache, from where it is sent. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Other request codes, a cancelled pick or a result with no uri all leave the chat
        // unchanged.
        if (requestCode != REQUEST_CODE_PICTURE || resultCode != Activity.RESULT_OK || uri == null) return
        val context = context ?: return
        // The file is named chat_<millis>.jpg and ends in .jpg whatever format was picked.
        val file = File(context.cacheDir, "chat_" + System.currentTimeMillis() + ".jpg")
        // The copy finishes before the send, so the image body points at a complete file. A null
        // stream returns without sending.
        context.contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { input.copyTo(it) }
        } ?: return
        // false leaves the flag for sending the original image off.
        send(EMMessage.createImageSendMessage(file.absolutePath, false, chatId))
    }

    /** The emoji page sits in the bar's emoji panel; its delete key deletes in the input. */
    override fun onToggleEmojiconClicked(show: Boolean) {
        val menu = inputMenu ?: return
        val panel = menu.findViewById<RelativeLayout>(R.id.emoji_rlt)
        // The emoji view is added only on the first opening and kept. A later close just hides the
        // panel, and a later open shows the same view.
        if (show && panel.childCount == 0) {
            panel.addView(EaseEmojiView(menu.context, true) {
                // The emoji view reports its delete key as an empty string; any other string is an
                // emoji to insert.
                if (it.isEmpty()) menu.onEmojiconDeleteEvent() else menu.onEmojiconInputEvent(it)
            })
        }
        panel.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Typing is not reported to the partner.
     */
    override fun onTyping(s: CharSequence, start: Int, before: Int, count: Int) {}

    /**
     * Held, press_to_talk records through the app's recorder, as the bottles do; let go after a second or more, a copy
     * of the recording beside the chat's pictures is sent, else the kit's "too short" answer.
     */
    override fun onPressToSpeakBtnTouch(v: View, event: MotionEvent): Boolean {
        // Created and initialised once, then kept in the field for every later press.
        val recorder = recorder ?: RecordPresenter(v.context).apply { initRecorder() }.also { recorder = it }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                recorder.startRecord()
                // The start time is taken after startRecord returns, so the measured length does
                // not include start-up.
                recordStart = System.currentTimeMillis()
            }
            // A cancelled touch stops the recording and sends nothing.
            MotionEvent.ACTION_CANCEL -> recorder.stopRecord()
            MotionEvent.ACTION_UP -> {
                recorder.stopRecord()
                // Integer division truncates. A 1999 ms hold gives 1 second and is sent. A 999 ms
                // hold gives 0 and gets the too-short toast.
                val seconds = ((System.currentTimeMillis() - recordStart) / 1000).toInt()
                // A missing or empty recording file counts as too short, whatever the time held.
                val file = recorder.audioFile?.takeIf { it.length() > 0 }
                // The message points at its own copy, chat_<millis>.wav in the cache, not at the
                // recorder's file.
                if (seconds < 1 || file == null) ToastUtils.show("录音时间太短")
                else send(EMMessage.createVoiceSendMessage(
                    file.copyTo(File(v.context.cacheDir, "chat_" + System.currentTimeMillis() + ".wav")).absolutePath, seconds, chatId))
            }
        }
        // Returning true takes every event of the touch, so UP and CANCEL arrive here too. MOVE
        // and other actions are ignored.
        return true
    }

    private inner class MessageAdapter : BaseAdapter() {
        override fun getCount(): Int = messages.size
        override fun getItem(position: Int): EMMessage = messages[position]
        override fun getItemId(position: Int): Long = position.toLong()
        /**
         * Five row kinds times two directions.
         */
        override fun getViewTypeCount(): Int = 10

        /** Hint, invitation, picture, text and voice rows, each received or sent. */
        override fun getItemViewType(position: Int): Int {
            val message = messages[position]
            val kind = when {
                message.getStringAttribute(KEY_TYPE, "") == TYPE_HINT -> 0
                message.getStringAttribute(KEY_TYPE, "") == TYPE_GROUP_INVITATION -> 1
                message.body is EMImageMessageBody -> 2
                message.body is EMVoiceMessageBody -> 4
                else -> 3
            }
            // Received types are even and sent ones odd. For example, a sent voice message gives
            // 4*2+1 = 9 and a received hint gives 0. Bodies that are neither image nor voice fall
            // to kind 3, so they get a text row.
            return kind * 2 + if (message.direct() == EMMessage.Direct.SEND) 1 else 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val message = messages[position]
            // ListView only passes a convertView of the same view type, so its kept presenter
            // fits. A new row takes presenter(type / 2). For example, type 9 gives 9 / 2 = 4,
            // voice.
            val row = convertView ?: presenter(getItemViewType(position) / 2)
                .createChatRow(parent.context, message, position, this)
            (row.tag as EaseChatRowPresenter).setup(message, position)
            return row
        }

        /**
         * Kind 3 and any number not listed get the text row.
         */
        private fun presenter(kind: Int): EaseChatRowPresenter = when (kind) {
            0 -> EaseHintTxtPresenter()
            1 -> rowPresenter { c, m, p, a -> EaseChatRowGroupInvite(c, m, p, a) }
            2 -> rowPresenter { c, m, p, a -> EaseChatRowImage(c, m, p, a) }
            4 -> rowPresenter { c, m, p, a -> EaseChatRowVoice(c, m, p, a) }
            else -> rowPresenter { c, m, p, a -> EaseChatRowText(c, m, p, a) }
        }

        /**
         * Adapts a row constructor to the presenter that createChatRow drives.
         */
        private fun rowPresenter(make: (android.content.Context, EMMessage, Int, BaseAdapter) -> EaseChatRow) =
            object : EaseChatRowPresenter() {
                override fun onCreateChatRow(cxt: android.content.Context, message: EMMessage, position: Int, adapter: BaseAdapter) =
                    make(cxt, message, position, adapter)
            }
    }

    companion object {
        /** The chat being shown: the signed-in user and the partner (or group). Rows read them. */
        var userBean: LUserBean? = null
        var toUserBean: LUserBean? = null

        /** The attribute that marks a text message as another kind of row. */
        const val KEY_TYPE = "type"
        /**
         * The values KEY_TYPE can hold: getItemViewType checks them before the body type, so a
         * text message carrying one becomes a hint or invitation row.
         */
        const val TYPE_HINT = "\$action_hint\$"
        const val TYPE_GROUP_INVITATION = "\$action_group_invitation\$"

        /**
         * Matches the picker request in pickPicture to its result in onActivityResult.
         */
        private const val REQUEST_CODE_PICTURE = 3
    }
}
