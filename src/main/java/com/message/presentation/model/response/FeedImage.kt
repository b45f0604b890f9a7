package com.message.presentation.model.response

class FeedImage(var url: String? = null, var width: Int = 0, var height: Int = 0)
