/*
 * Adapts an (Int, String) failure callback to the honor-list callback, passing false and a null
 * list.
 */
package com.message.presentation.model.apistore

import com.message.presentation.model.response.LHonorList

internal class HonorListFailureCallback(
        private val callBack: (Boolean, LHonorList?) -> Unit,
) : ((Int, String) -> Unit) {

    override operator fun invoke(code: Int, msg: String) {
        callBack(false, null)
    }
}
