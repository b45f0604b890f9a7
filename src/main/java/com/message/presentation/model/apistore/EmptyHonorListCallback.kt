package com.message.presentation.model.apistore

import com.message.presentation.model.response.Honor

/**
 * Holds no state, so one shared instance serves every caller.
 */
object EmptyHonorListCallback : Function1<List<Honor>?, Unit> {
    override fun invoke(list: List<Honor>?) {
        // Default callback: ignores the result.
    }
}
