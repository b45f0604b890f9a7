package com.message.presentation.model.response

/**
 * A frame for the profile picture; content is its image.
 */
class LUserPortraitBoundBean(var id: String = "", var name: String? = null, var content: String? = null)
