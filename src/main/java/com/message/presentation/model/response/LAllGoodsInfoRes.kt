package com.message.presentation.model.response

/**
 * Every decoration on sale, as the server lists them.
 */
class LAllGoodsInfoRes(var list: List<DecoItem>? = null)
