/*
 * No-op load-bottle-by-id callback; the success flag and possibly null bottle are ignored.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.LBottleBean

internal object EmptyLoadBottleByIdCallback : (Boolean, LBottleBean?) -> Unit {
    override fun invoke(success: Boolean, bottle: LBottleBean?) {
    }

}
