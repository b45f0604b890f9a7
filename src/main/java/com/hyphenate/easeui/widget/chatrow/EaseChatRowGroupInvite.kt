/*
 * Renders a group or city invitation message as a chat row and routes a tap on it to the matching
 * screen. The inflated layout depends on the message direction. `onSetUpView` parses the JSON in
 * the message's "body" attribute into `inviteData`, then fills the avatar, title and content and
 * attaches the click handler. `onViewUpdate` maps the send status to the progress bar and status
 * icon. A successful send shows the read count for ding messages and registers
 * `userUpdateListener`, which later posts refreshed counts to `ackedView`.
 */
package com.hyphenate.easeui.widget.chatrow

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.BaseAdapter
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.hyphenate.chat.EMMessage
import com.hyphenate.easeui.R
import com.hyphenate.easeui.model.EaseDingMessageHelper
import com.hyphenate.easeui.ui.EaseChatFragment
import com.message.presentation.components.LogManager
import com.message.presentation.model.response.LInviteGroup
import com.message.presentation.model.routermodule.Router
import com.message.presentation.model.routermodule.proxy.EasyChatProxy
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.GsonUtil

/**
 * desc   : 群聊邀请链接
 */
class EaseChatRowGroupInvite
    (context: Context, message: EMMessage, position: Int, adapter: BaseAdapter) : EaseChatRow(context, message, position, adapter) {

    private var sdv_userhead: SimpleDraweeView? = null

    private var tv_title: TextView? = null

    private var tv_content: TextView? = null


    /**
     * 群聊邀请数据
     */
    private var inviteData: LInviteGroup? = null

    /**
     * 重写创建View
     */
    override fun onInflateView() {
        // Received and sent messages use different layouts, so both must contain the view ids
        // looked up in onFindViewById and rlt_invite_view.
        inflater.inflate(if (message.direct() == EMMessage.Direct.RECEIVE) R.layout.ease_row_received_group_chat else R.layout.ease_row_sent_group_chat, this)
    }

    /**
     * 重写找View
     */
    override fun onFindViewById() {
        // Must run after onInflateView, because before that none of these ids exist in the row.
        sdv_userhead = findViewById<SimpleDraweeView>(R.id.sdv_userhead)
        tv_title = findViewById<TextView>(R.id.tv_title)
        tv_content = findViewById<TextView>(R.id.tv_content)
    }

    /**
     * 重写设置View数据并绑定控件事件
     */
    override fun onSetUpView() {
        // A missing attribute falls back to an empty string, and the early return then leaves the
        // views and the click handler untouched.
        val body: String = message.getStringAttribute("body", "")
        if (TextUtils.isEmpty(body)) return
        try {
            // A received message shows the other party's name and a sent message shows the local
            // user's name; a null bean or a null userName falls back to the literal "我".
            val userName: String = if (message.direct() == EMMessage.Direct.RECEIVE) {
                if (EaseChatFragment.toUserBean != null) EaseChatFragment.toUserBean?.userName
                        ?: "我" else "我"
            } else {
                if (EaseChatFragment.userBean != null) EaseChatFragment.userBean?.userName
                        ?: "我" else "我"
            }
            //解析邀请数据
            inviteData = GsonUtil.fromJson(body, LInviteGroup::class.java)

            //头像
            FrescoImageBuilder.create()
                    .setView(sdv_userhead)
                    .setUri(inviteData?.portrait)
                    .bind()

            //更新标题与内容
            when {
                // Only types 0 and 1 set text, and a null inviteData matches neither branch, so in
                // those cases the title and content keep whatever they showed before; null titles
                // are appended as the text "null".
                inviteData?.type == 0 -> {
                    //邀请你加入xxx看看
                    tv_title?.text = StringBuilder().append("邀请你加入").append(inviteData?.groupTitle).append("看看").toString()
                    //xxx邀请你来元音大陆“xxxx”看看，点击查看详情
                    tv_content?.text = StringBuilder().append(userName).append("邀请你来元音大陆“").append(inviteData?.cityTitle).append("”看看，点击查看详情").toString()
                }

                //群聊
                inviteData?.type == 1 -> {
                    //邀请你加入xxx城市
                    tv_title?.text = StringBuilder().append("邀请你加入").append(inviteData?.groupTitle).append("城市").toString()
                    //xxx邀请你加入“xxxx”里的“xxxx”城市，点击查看详情
                    tv_content?.text = StringBuilder().append(userName).append("邀请你加入“").append(inviteData?.cityTitle).append("”里的“").append(inviteData?.groupTitle).append("”城市，点击查看详情").toString()
                }
            }

            // The listener reads inviteData when tapped, not when set; type 0 opens the city
            // screen with cityId, and every other type, not just 1, opens the group intro with
            // cityId and groupId.
            findViewById<View>(R.id.rlt_invite_view).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    inviteData?.also {
                        if (it.type == 0) {
                            Router.navigation(EasyChatProxy::class.java).gotoCityActivity(context, it.cityId)
                        } else {
                            //群聊
                            Router.navigation(EasyChatProxy::class.java).gotoGroupChatIntroActivity(context, it.cityId, it.groupId)
                        }
                    }
                }
            })
        } catch (e: Exception) {
            LogManager.error("EaseChatRowBottle", e.toString())
        }
    }

    /**
     * 重写更新View刷新
     */
    override fun onViewUpdate(msg: EMMessage) {
        // CREATE and INPROGRESS both show the spinner, SUCCESS hides both indicators, and FAIL
        // swaps the spinner for the status icon; any other status changes nothing.
        when (msg.status()) {
            EMMessage.Status.CREATE -> {
                onMessageCreate()
            }
            EMMessage.Status.SUCCESS -> {
                onMessageSuccess()
            }
            EMMessage.Status.FAIL -> {
                onMessageError()
            }

            EMMessage.Status.INPROGRESS -> {
                onMessageInProgress()
            }
            else -> {

            }
        }
    }

    //已读用户更新的监听
    private val userUpdateListener: EaseDingMessageHelper.IAckUserUpdateListener = object : EaseDingMessageHelper.IAckUserUpdateListener {
        // The count shown is just the number of entries in userIds, so repeated ids are counted
        // each time.
        override fun onUpdate(userIds: List<String?>) {
            onAckUserUpdate(userIds.size)
        }

    }


    /**
     * 消息读取人数更新
     */
    fun onAckUserUpdate(ackCount: Int) {
        if (ackedView != null) {
            // View.post queues the update on the view's UI thread, so the text change happens
            // there even if onUpdate is called elsewhere.
            ackedView.post(object : Runnable {
                override fun run() {
                    ackedView.visibility = View.VISIBLE
                    ackedView.text = String.format(getContext().getString(R.string.group_ack_read_count), ackCount)
                }
            })
        }
    }

    /**
     * 消息开始发送
     */
    private fun onMessageCreate() {
        progressBar.visibility = View.VISIBLE
        statusView.visibility = View.GONE
    }

    /**
     * 消息发送成功
     */
    private fun onMessageSuccess() {
        progressBar.visibility = View.GONE
        statusView.visibility = View.GONE
        // check if the message is a ding message
        if (EaseDingMessageHelper.get().isDingMessage(message)) {
            if (ackedView != null) {
                ackedView.visibility = View.VISIBLE
                val ackUsers: List<String?>? = EaseDingMessageHelper.get().getAckUsers(message)
                // A null ack list counts as zero, so the label reads with 0 instead of staying
                // hidden.
                val ackCount: Int = if (ackUsers == null) {
                    0
                } else {
                    ackUsers.size
                }
                ackedView.text = String.format(getContext().getString(R.string.group_ack_read_count), ackCount)
            }
        }
        // add user update listener whether the message is a ding message or not
        EaseDingMessageHelper.get().setUserUpdateListener(message, userUpdateListener)
    }


    /**
     * 消息发送失败
     */
    private fun onMessageError() {
        progressBar.visibility = View.GONE
        statusView.visibility = View.VISIBLE
    }

    /**
     * 消息传输过程
     */
    private fun onMessageInProgress() {
        progressBar.visibility = View.VISIBLE
        statusView.visibility = View.GONE
    }

}
