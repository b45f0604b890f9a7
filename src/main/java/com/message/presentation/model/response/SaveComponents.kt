/*
 * Builds the saved form of one component: each `Parameter` becomes a `SaveParam` with its `value`
 * kept and a null `id` replaced by an empty string.
 */
package com.message.presentation.model.response

class SaveComponents(
    var id: String = "",
    var param: List<SaveParam>? = null
) {
    companion object {
        fun create(
            id: String,
            param: List<Parameter>?
        ): SaveComponents {
            // A null `param` produces an empty, non-null list.
            val params = mutableListOf<SaveParam>()
            param?.let {
                param.forEach { parameter ->
                    params.add(SaveParam(parameter.id ?: "", parameter.value))
                }
            }
            return SaveComponents(id, params)
        }
    }
}
