/*
 * Provides one shared honor-list callback that ignores its arguments, for callers that need no
 * result.
 */
package com.message.presentation.model.apistore

import com.message.presentation.model.response.LHonorList

internal class HonorListNoOpCallback private constructor() : ((Boolean, LHonorList?) -> Unit) {
    override operator fun invoke(b: Boolean, l: LHonorList?) {}

    companion object {
        @JvmField
        val INSTANCE = HonorListNoOpCallback()
    }
}
