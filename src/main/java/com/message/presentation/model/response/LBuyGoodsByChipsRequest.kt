package com.message.presentation.model.response

class LBuyGoodsByChipsRequest(var goodsIds: List<String> = emptyList())
