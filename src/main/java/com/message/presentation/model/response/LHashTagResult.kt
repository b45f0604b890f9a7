package com.message.presentation.model.response

/**
 * The topics, and the medal of the topic page.
 */
class LHashTagResult(var list: List<LHashTagBean>? = null, var honor: Honor? = null)
