package com.message.presentation.model.response

class LAvatarTouchEvent(var value: List<TouchValue>? = null)
