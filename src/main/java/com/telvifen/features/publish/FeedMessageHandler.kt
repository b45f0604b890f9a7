/*
 * Handler that, on its looper's thread, hands each message's FeedBean payload to the publish
 * result callback.
 */
package com.telvifen.features.publish

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.message.presentation.model.response.FeedBean

internal class FeedMessageHandler(
    private val callback: PublishMomentActivity.PublishResultCallBack,
    looper: Looper
) : Handler(looper) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // A message whose obj is null or not a FeedBean throws here.
        val feedBean = msg.obj as FeedBean
        callback.onResult(feedBean)
    }
}
