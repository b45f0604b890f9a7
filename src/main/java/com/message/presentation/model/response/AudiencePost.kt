package com.message.presentation.model.response

class AudiencePost(var roomId: String? = null)
