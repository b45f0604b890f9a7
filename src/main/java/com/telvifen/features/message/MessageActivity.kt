package com.telvifen.features.message

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.hyphenate.chat.EMTextMessageBody
import com.hyphenate.chat.EMVoiceMessageBody
import com.hyphenate.easeui.apimodel.EaseMessageApiStore
import com.hyphenate.easeui.model.EaseContacterCache
import com.telvifen.R
import com.telvifen.features.follows.EmotionLikeActivity
import com.telvifen.features.follows.FollowsActivity
import com.telvifen.features.search.SearchActivity
import com.telvifen.model.apimodels.GroupChatApiStore
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.base.BaseActivity
import com.message.presentation.model.response.LUserBean
import com.message.presentation.util.FrescoImageBuilder

/**
 * The message centre: the entries to the notices (EaseHeadView), the likes, the friends and adding
 * a friend above the IM conversations, the latest first, each with its partner or street (named by
 * the backend), its last message and its unread count; a tap opens the chat.
 */
class MessageActivity : BaseActivity() {
    private val messageStore = EaseMessageApiStore.create()
    private val contacterCache = EaseContacterCache.instance
    private val groupStore = GroupChatApiStore.create()
    private val conversations = mutableListOf<EMConversation>()
    private val adapter = ConversationAdapter()

    /** Messages arriving while the list shows are counted in at once. */
    private val messageListener = object : EMMessageListener {
        override fun onMessageReceived(messages: List<EMMessage>) {
            runOnUiThread { refresh() }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_message

    override fun startInit() {
        setTvStatusBarHeight(findViewById<TextView>(R.id.tv_status_bar))
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.rlt_likes).setOnClickListener { ActivityNavigator.launch(this, EmotionLikeActivity::class.java) }
        findViewById<View>(R.id.rlt_friends).setOnClickListener { FollowsActivity.launch(this, 0) }
        findViewById<View>(R.id.rlt_add_friend).setOnClickListener { ActivityNavigator.launch(this, SearchActivity::class.java) }
        findViewById<RecyclerView>(R.id.conversation_list).let {
            it.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            it.adapter = adapter
        }
        EMClient.getInstance().chatManager().addMessageListener(messageListener)
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    override fun onDestroy() {
        EMClient.getInstance().chatManager().removeMessageListener(messageListener)
        super.onDestroy()
    }

    private fun refresh() {
        conversations.clear()
        conversations.addAll(messageStore.loadConversations())
        adapter.notifyDataSetChanged()
        findViewById<TextView>(R.id.tv_empty).visibility = if (conversations.isEmpty()) View.VISIBLE else View.GONE
    }

    private inner class ConversationAdapter : RecyclerView.Adapter<ConversationVH>() {
        override fun getItemCount(): Int = conversations.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConversationVH =
            ConversationVH(LayoutInflater.from(parent.context).inflate(R.layout.item_conversation, parent, false))

        override fun onBindViewHolder(holder: ConversationVH, position: Int) = holder.bind(conversations[position])
    }

    private inner class ConversationVH(view: View) : RecyclerView.ViewHolder(view) {
        private val avatar = view.findViewById<SimpleDraweeView>(R.id.sdv_avatar)
        private val name = view.findViewById<TextView>(R.id.tv_name)
        private val lastMessage = view.findViewById<TextView>(R.id.tv_last_message)
        private val unread = view.findViewById<TextView>(R.id.tv_unread)

        /** The partner is named from the contact cache, a street from the backend, once known. */
        fun bind(conversation: EMConversation) {
            val id = conversation.conversationId()
            itemView.tag = id
            name.text = id
            avatar.setImageURI(null as String?)
            if (conversation.type == EMConversation.EMConversationType.GroupChat) {
                groupStore.loadGroupDetailByChatGroupId(id) { ok, group ->
                    if (ok && group != null && itemView.tag == id) name.text = group.name
                }
            } else {
                contacterCache.loadUserInfo(id) {
                    if (itemView.tag == id) {
                        name.text = it.userName
                        FrescoImageBuilder.create().setView(avatar).setUri(it.portrait).bind()
                    }
                }
            }
            val last = conversation.lastMessage
            lastMessage.text = (last?.body as? EMTextMessageBody)?.message ?: if (last?.body is EMVoiceMessageBody) "[语音]" else "[图片]"
            val count = conversation.unreadMsgCount
            unread.visibility = if (count > 0) View.VISIBLE else View.GONE
            unread.text = if (count > 99) "99+" else count.toString()
            itemView.setOnClickListener {
                ChatActivity.gotoChatActivity(it.context, LUserBean(id, name.text.toString()), conversation.type == EMConversation.EMConversationType.GroupChat)
            }
        }
    }

    companion object {
        fun launch(context: Context) {
            ActivityNavigator.launchIntent(context, Intent(context, MessageActivity::class.java))
        }
    }
}
