/*
 * When invoked with true, sends the target user a bottle-reply text message that carries the
 * bottle, then sends the plain content text once that message succeeds. The outcome goes to
 * callBack: true after the follow-up send is issued, and false on any error from the reply
 * message. When invoked with false, nothing is sent and callBack is not called.
 */
package com.telvifen.model.apimodels

import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.message.presentation.components.LCoroutine
import com.message.presentation.model.response.PickBottleBean
import com.message.presentation.util.GsonUtil
import com.message.presentation.view.toast.ToastUtils

class SendMsgToUserLambda(val toUserId: String,val bottleBean: PickBottleBean,val content: String,val callBack:(result: Boolean)-> Unit): (Boolean) -> Unit{
    override fun invoke(it: Boolean) {
        if (it){
            val message = EMMessage.createTxtSendMessage("[语音动态]",toUserId).apply {
                // The bottle is attached as a JSON string attribute, and the type attribute marks
                // the message as a bottle reply.
                setAttribute("body", GsonUtil.toJson(bottleBean))
                setAttribute("type", "\$action_bottle_reply\$")
            }
            // The text content is sent once the bottle reply message has gone through
            message.setMessageStatusCallback(object : EMCallBack{
                override fun onSuccess() {
                    EMClient.getInstance().chatManager().sendMessage( EMMessage.createTxtSendMessage(content,toUserId))
                    callBack(true)
                }

                override fun onError(code: Int, error: String?) {
                    // 210: the recipient has blocked the sender
                    if (code == 210){
                        // On this code the content text is still sent inside an LCoroutine block,
                        // and the toast is shown from its succ handler once that block completes.
                        LCoroutine.from{
                            EMClient.getInstance().chatManager().sendMessage( EMMessage.createTxtSendMessage(content,toUserId))
                        }.succ {
                            ToastUtils.makeText("你已被对方拉黑，发送失败",0,0).show()
                        }.execute()
                    }
                    // Runs for every error code, including 210, so the caller sees false even when
                    // the content text is sent anyway.
                    callBack(false)
                }

                override fun onProgress(progress: Int, status: String?) {

                }
            })
            // The status callback is attached before this send, so onSuccess and onError are in
            // place before any result can arrive.
            EMClient.getInstance().chatManager().sendMessage(message)
        }
    }

}
