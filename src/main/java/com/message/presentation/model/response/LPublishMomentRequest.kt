package com.message.presentation.model.response

import android.util.SparseArray

/**
 * A moment to publish: topic, text and its media.
 */
class LPublishMomentRequest(
    var hashTagId: Long? = null,
    var text: String? = null,
    var images: List<PublishImageRequestBean>? = null,
    var audio: PublishAudioRequestBean? = null,
    var video: PublishVideoRequestBean? = null
) {
    companion object {
        /** The uploaded images in upload order. */
        fun create(images: SparseArray<LPublishImageInfo>): List<PublishImageRequestBean> =
            (0 until images.size()).map {
                val info = images.valueAt(it)
                PublishImageRequestBean(info.imgUrl, info.imgWidth, info.imgHeight)
            }
    }
}
