package com.message.presentation.model.response

class LBottleId(var id: Int = 0)
