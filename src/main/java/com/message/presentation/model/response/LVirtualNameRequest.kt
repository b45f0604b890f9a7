package com.message.presentation.model.response

class LVirtualNameRequest(var roomId: String? = null, var uid: String? = null)
