/*
 * Keeps one shared store for publishing moments: it loads the hashtag list and posts a new moment
 * as JSON, reporting through callbacks, toasts and an event subject. Callers get the single
 * instance from the companion object. publishMomentAction shows a loading dialog, wraps its
 * arguments in an LPublishMomentRequest, serializes that with Gson into an OkHttp body and sends
 * it through LCoroutine. onDestroy calls onDestroy on the hashtag subject and clears the media
 * list, but the same instance is still returned afterwards.
 */
package com.telvifen.model.apimodels

import android.content.Context
import com.telvifen.arch.data.ObservableArrayList
import com.message.presentation.components.ApiManager
import com.message.presentation.components.EventSubject
import com.message.presentation.components.LCoroutine
import com.message.presentation.model.beans.MediaInfo
import com.message.presentation.model.response.FeedBean
import com.message.presentation.model.response.LHashTagBean
import com.message.presentation.model.response.LHashTagResult
import com.message.presentation.model.response.LPublishMomentRequest
import com.message.presentation.model.response.PublishAudioRequestBean
import com.message.presentation.model.response.PublishImageRequestBean
import com.message.presentation.model.response.PublishVideoRequestBean
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.GsonUtil
import com.message.presentation.util.StringUtils
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils
import okhttp3.MediaType
import okhttp3.RequestBody

class PublishStore private constructor() {

    /**
     * Emits the returned FeedBean only when a publish succeeds with a non-empty id.
     */
    val publishResultEvent = EventSubject<FeedBean>()
    /**
     * Shared by every caller of the singleton and only emptied in onDestroy.
     */
    val mediaSelectArrayList: ObservableArrayList<MediaInfo> = ObservableArrayList()

    private val updateHashTagEvent = EventSubject<LHashTagBean>()

    fun getHashTagEvent(): EventSubject<LHashTagBean> {
        return updateHashTagEvent
    }

    fun onDestroy() {
        updateHashTagEvent.onDestroy()
        mediaSelectArrayList.clear()
    }


    /**
     * The callback receives the result only when resultContent exists and its list is non-empty. A
     * missing result, an empty list and a request error all pass null, so callers cannot tell a
     * failure from having no tags.
     */
    fun loadHashTag(callback: (LHashTagResult?) -> Unit) {
        LCoroutine.from { ApiManager.userSession.client().apiService().hashTagList().await() }
            .succ {
                it.resultContent?.let { result ->
                    if (!StringUtils.isEmptyList(result.list)) {
                        callback.invoke(result)
                    } else {
                        callback.invoke(null)
                    }
                } ?: kotlin.run {
                    callback.invoke(null)
                }
            }
            .error { _, _ ->
                callback.invoke(null)
            }.execute()
    }

    fun publishMomentAction(
        context: Context,
        hashTagId: Long? = null,
        text: String? = null,
        audio: PublishAudioRequestBean? = null,
        images: List<PublishImageRequestBean>? = null,
        video: PublishVideoRequestBean? = null
    ) {
        val publishLoadingDialog = LoadingDialog(context, "发布中...")
        // The dialog is shown before the request starts, so the success branch and the error
        // branch each dismiss it. Removing either dismissal would leave it on screen.
        DialogUtil.showDialog(publishLoadingDialog)
        LCoroutine.from {
            val jsonType = MediaType.parse("application/json; charset=utf-8")

            val bodyStr= GsonUtil.toJson(
                LPublishMomentRequest(
                    hashTagId,
                    text,
                    images,
                    audio,
                    video
                )
            )

            val body: RequestBody =
                RequestBody.create(jsonType, bodyStr)
            ApiManager.userSession.client().apiService().publishMoment(body).await()
        }.succ {
            DialogUtil.dismissDialog(publishLoadingDialog)
            // a published moment is only accepted when the server returned an id for it
            it.resultContent?.let {
                if (!StringUtils.isEmpty(it.id)) {
                    ToastUtils.makeText("发布成功")
                        .show()
                    publishResultEvent.onNext(it)
                } else {
                    ToastUtils.makeText("发布失败")
                        .show()
                }
            }?: kotlin.run {
                ToastUtils.makeText("发布失败")
                    .show()
            }
        }.error { _, msg ->
            DialogUtil.dismissDialog(publishLoadingDialog)
            // Shows the error message as it was handed to the error handler, with no fallback
            // text.
            ToastUtils.makeText(msg)
                    .show()
        }.execute()
    }

    companion object {
        /**
         * Created eagerly, and create() returns this same object on every call.
         */
        val publishStore: PublishStore = PublishStore()
        val TAG = "homeStore"
        fun create(): PublishStore {
            return publishStore
        }
    }
}
