package com.message.presentation.model.response

/**
 * duration is in milliseconds.
 */
class PublishAudioRequestBean(var url: String? = null, var duration: Int = 0)
