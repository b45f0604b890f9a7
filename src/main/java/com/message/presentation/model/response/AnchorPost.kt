package com.message.presentation.model.response

class AnchorPost(var uid: String? = null)
