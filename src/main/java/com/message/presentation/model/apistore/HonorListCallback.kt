/*
 * On success, unwraps an LHonorList into its honor list for the callback; on failure, it passes
 * null.
 */
package com.message.presentation.model.apistore

import com.message.presentation.model.response.Honor
import com.message.presentation.model.response.LHonorList

class HonorListCallback(private val callBack: (List<Honor>?) -> Unit) :
    Function2<Boolean, LHonorList?, Unit> {
    override fun invoke(isSucc: Boolean, list: LHonorList?) {
        if (isSucc) {
            // The !! throws if success comes with a null body.
            callBack(list!!.list)
        } else {
            callBack(null)
        }
    }
}
