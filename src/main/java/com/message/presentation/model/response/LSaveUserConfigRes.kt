/*
 * Builds a save payload for a user configuration. `create` keeps only the non-default suits from
 * `mySuitSet` and converts each with `SaveSuit.create`. Face components are mapped to
 * `SaveComponents` the same way as in `LSaveResRequest`, and `actions`, `avatarId` and
 * `currentIndex` are passed through.
 */
package com.message.presentation.model.response

import android.util.ArrayMap

class LSaveUserConfigRes(
    var actions: List<LAction>? = null,
    var avatarId: String? = "",
    var currentIndex: Int,
    var faceComponents: MutableList<SaveComponents>? = null,
    var suits: MutableList<SaveSuit>
) {
    companion object {
        fun create(
            actions: List<LAction>?,
            avatarId: String? = "",
            currentIndex: Int,
            faceComponents: MutableList<UserComponent>?,
            mySuitSet: ArrayMap<Int, Suit> = ArrayMap<Int, Suit>()
        ): LSaveUserConfigRes {
            // Default suits are not saved
            val suits = mutableListOf<SaveSuit>()
            // Suits follow the map's own iteration order and their `Int` keys are dropped; an
            // empty or omitted `mySuitSet` gives an empty `suits` list.
            mySuitSet.entries.forEach {
                if (!it.value.isDefault) {
                    suits.add(SaveSuit.create(it.value))
                }
            }

            val faceSaveComponents = mutableListOf<SaveComponents>()
            // A null `faceComponents` leaves `faceSaveComponents` empty rather than null.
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
            return LSaveUserConfigRes(
                actions,
                avatarId,
                currentIndex,
                faceSaveComponents,
                suits
            )
        }
    }
}
