/*
 * No-op pick-bottle callback; the picked bottle is ignored.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.PickBottleBean

internal object EmptyPickBottleCallback : (PickBottleBean) -> Unit {

    override fun invoke(bottle: PickBottleBean) {
    }

}
