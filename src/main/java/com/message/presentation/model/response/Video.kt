package com.message.presentation.model.response

/**
 * The video of a moment and its preview picture.
 */
class Video(
    var url: String? = null,
    var preview: String? = null,
    var duration: Long = 0,
    var width: Int = 0,
    var height: Int = 0
)
