/*
 * Failure handler: calls callBack with false, whatever code and message arrive.
 */
package com.telvifen.model.apimodels

internal class GroupChatApiStoreUpdateGroupInfo3(
    private val callBack: (Boolean) -> Unit
) {
    operator fun invoke(i: Int, s: String) {
        callBack.let { it(false) }
    }


}
