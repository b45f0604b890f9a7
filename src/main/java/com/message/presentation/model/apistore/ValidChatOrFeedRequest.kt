package com.message.presentation.model.apistore

import com.message.presentation.util.GsonUtil
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Asks whether the signed-in user may chat with, or see the feed of, the user with this uid.
 */
class ValidChatOrFeedRequest(val uid: String) {
    companion object {
        fun creat(uid: String): RequestBody =
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtil.toJson(ValidChatOrFeedRequest(uid)))
    }
}
