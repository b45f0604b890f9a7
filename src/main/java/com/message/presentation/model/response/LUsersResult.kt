package com.message.presentation.model.response

/**
 * Users looked up by id, keyed by uid.
 */
class LUsersResult(var list: Map<String, LUserBean>? = null)
