package com.message.presentation.model.response

/**
 * A suit as it is saved: its index and its components with their parameters.
 */
class SaveSuit(var index: Int = 0, var components: List<SaveComponents> = emptyList()) {
    companion object {
        fun create(suit: Suit) = SaveSuit(
            suit.index,
            suit.collection?.map { SaveComponents.create(it.componentId ?: "", it.parameters) } ?: emptyList()
        )
    }
}
