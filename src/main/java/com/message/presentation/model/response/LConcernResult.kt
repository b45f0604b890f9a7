package com.message.presentation.model.response

/**
 * How many new moments the followed users posted.
 */
class LConcernResult(var newPostCount: Int? = null)
