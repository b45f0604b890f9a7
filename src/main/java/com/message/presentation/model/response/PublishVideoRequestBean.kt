/*
 * The video of a moment to publish: its url, preview, length and size.
 */
package com.message.presentation.model.response

class PublishVideoRequestBean(
    var url: String? = null,
    var preview: String? = null,
    var duration: Long = 0,
    var width: Int = 0,
    var height: Int = 0
) {
    companion object {
        /**
         * Copies an LReleaseVideoInfo and uses 0 when its duration is null.
         */
        fun create(info: LReleaseVideoInfo) =
            PublishVideoRequestBean(info.videoUrl, info.videoImg, info.duration ?: 0, info.videoWidth, info.videoHeight)
    }
}
