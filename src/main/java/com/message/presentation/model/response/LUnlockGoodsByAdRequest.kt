package com.message.presentation.model.response

/**
 * The goods a reward video unlocks, sent along with the ad.
 */
class LUnlockGoodsByAdRequest(var goodsId: String? = null)
