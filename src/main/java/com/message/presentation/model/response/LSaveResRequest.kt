/*
 * Turns user component lists into a save request. `create` converts each `UserComponent` in the
 * main and face lists through `SaveComponents.create`, and a missing `componentId` becomes an
 * empty string. It then wraps both results, with `actions` and `avatarId`, in a new
 * `LSaveResRequest`.
 */
package com.message.presentation.model.response

class LSaveResRequest(
    var actions: List<LAction>? = null,
    var avatarId: String? = "",
    var components: MutableList<SaveComponents>? = null,
    var faceComponents: MutableList<SaveComponents>? = null,
) {
    companion object {
        fun create(
            actions: List<LAction>?,
            avatarId: String? = "",
            components: MutableList<UserComponent>?,
            faceComponents: MutableList<UserComponent>?
        ): LSaveResRequest {
            // A null `components` or `faceComponents` input gives an empty list here, not null, so
            // a request built by `create` always has non-null component lists.
            val saveComponents = mutableListOf<SaveComponents>()
            components?.let {
                components.forEach { userComponent ->
                    saveComponents.add(
                        SaveComponents.create(
                            userComponent.componentId ?: "", userComponent.parameters
                        )
                    )
                }
            }
            val faceSaveComponents = mutableListOf<SaveComponents>()
            faceComponents?.let {
                faceComponents.forEach { userComponent ->
                    faceSaveComponents.add(
                        SaveComponents.create(
                            userComponent.componentId ?: "",
                            userComponent.parameters
                        )
                    )
                }
            }
            // `actions` and `avatarId` pass through unchanged.
            return LSaveResRequest(
                actions, avatarId, saveComponents, faceSaveComponents
            )
        }
    }
}
