/*
 * When invoked with true, converts the recorded audio file to MP3 using the given sample rate and
 * channel count. It then sends a bottle-reply text message carrying the bottle, and sends the MP3
 * as a voice message once that message succeeds. callBack gets true after the voice send is issued
 * and false on a reply-message error. If conversion returns a nonzero code, a toast is shown and
 * nothing is sent, and callBack is not called on that path either.
 */
package com.telvifen.model.apimodels

import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.message.presentation.components.LCoroutine
import com.message.presentation.features.audio.AudioConverter
import com.message.presentation.model.response.PickBottleBean
import com.message.presentation.util.GsonUtil
import com.message.presentation.view.toast.ToastUtils

class SendVoiceToUserLambda(
    val audioPath: String,
    val sampleRate: Int,
    val channelCount: Int,
    val toUserId: String,
    val bottleBean: PickBottleBean,
    val audioLength: Int,
    val callBack: (result: Boolean) -> Unit): (Boolean)->Unit {
    override fun invoke(it: Boolean) {
        if (it){
            AudioConverter.convert(audioPath,sampleRate,channelCount){ result, mp3Path ->
                if (result!=0){
                    ToastUtils.makeText("音频文件损坏，请重新再试～",2).show()
                    return@convert
                }
                val message = EMMessage.createTxtSendMessage("[语音动态]",toUserId).apply {
                    setAttribute("body", GsonUtil.toJson(bottleBean))
                    setAttribute("type", "\$action_bottle_reply\$")
                }
                EMClient.getInstance().chatManager()
                // The voice message is sent once the bottle reply message has gone through
                message.setMessageStatusCallback(object : EMCallBack {
                    override fun onSuccess() {
                        // Integer division drops the remainder, so an audioLength of 4500 passes 4
                        // as the duration.
                        EMClient.getInstance().chatManager().sendMessage( EMMessage.createVoiceSendMessage(mp3Path,audioLength/1000,toUserId))
                        callBack(true)
                    }

                    override fun onError(code: Int, error: String?) {
                        // 210: the recipient has blocked the sender
                        if (code == 210){
                            // On this code the voice message is still sent inside an LCoroutine
                            // block, and its succ handler shows the toast.
                            LCoroutine.from{
                                EMClient.getInstance().chatManager().sendMessage( EMMessage.createVoiceSendMessage(mp3Path,audioLength/1000,toUserId))
                            }.succ {
                                ToastUtils.makeText("你已被对方拉黑，发送失败",0,0).show()
                            }.execute()
                        }
                        // Reached for every error code, including 210, so false is reported even
                        // when the voice message is sent anyway.
                        callBack(false)
                    }

                    override fun onProgress(progress: Int, status: String?) {

                    }
                })
                // The bottle-reply message goes out only after conversion succeeds and after its
                // status callback is attached.
                EMClient.getInstance().chatManager().sendMessage(message)
            }
        }
    }
}
