/*
 * Success handler: calls callBack with true, whatever the response holds.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse

internal class GroupChatApiStoreSetGroupAdmin2(
    private val callBack: (Boolean) -> Unit
) {
    operator fun invoke(it: BaseResponse<Any>) {
        callBack.let { it(true) }
    }


}
