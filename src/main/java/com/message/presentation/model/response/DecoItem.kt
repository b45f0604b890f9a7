package com.message.presentation.model.response

/**
 * A dress in the dress-up bar: the goods that unlock it, its styles (collection) and the
 * parameters it can be tuned with.
 */
class DecoItem(
    var id: String? = null,
    var name: String? = null,
    var type: String? = null,
    var goodsId: String? = null,
    var thumbUrl: String? = null,
    var collection: List<DecorComponent>? = null,
    var parameters: List<Parameter>? = null
)
