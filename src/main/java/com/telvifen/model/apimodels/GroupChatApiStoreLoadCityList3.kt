/*
 * Failure handler for the city list. It drops the code and message and silently reports null to
 * the callback.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.LCityListResult

internal class GroupChatApiStoreLoadCityList3(private val callBack: (LCityListResult?) -> Unit) : (Int, String) -> Unit {

    override fun invoke(i: Int, s: String) {
        callBack(null)
    }
}
