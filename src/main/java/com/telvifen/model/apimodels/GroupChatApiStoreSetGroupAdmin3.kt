/*
 * Failure handler: calls callBack with false, whatever code and message arrive.
 */
package com.telvifen.model.apimodels

internal class GroupChatApiStoreSetGroupAdmin3(
    private val callBack: (Boolean) -> Unit
) {
    operator fun invoke(i: Int, s: String) {
        callBack.invoke(false)
    }


}
