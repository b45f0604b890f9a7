package com.message.presentation.model.response

/**
 * A component offered in the dress-up panel; thumbUrl is its picture there.
 */
class DecorComponent(
    var componentId: String? = null,
    var typeId: String = "",
    var type: String? = null,
    var url: String? = null,
    var md5: String? = null,
    var fileMd5: String? = null,
    var thumbUrl: String? = null,
    var parameters: List<Parameter>? = null
) {
    /** The worn form of this component, with the given parameters. */
    fun toUserComponent(params: List<Parameter>?) =
        UserComponent(componentId, typeId, type, url, md5, fileMd5, params)
}
