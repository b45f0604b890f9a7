package com.message.presentation.model.response

class LBuyGoodsByYuanqiRequest(var goodsId: String = "")
