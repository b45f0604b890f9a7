package com.message.presentation.model.response

/**
 * The bubbles to collect, by id.
 */
class LReceiveYuanQiRequest(var values: List<Any> = emptyList())
