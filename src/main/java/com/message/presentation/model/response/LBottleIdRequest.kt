package com.message.presentation.model.response

class LBottleIdRequest(var id: Int = 0)
