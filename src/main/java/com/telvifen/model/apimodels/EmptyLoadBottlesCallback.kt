/*
 * No-op callback for a loaded bottle list; the list is ignored.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.PickBottleBean

internal object EmptyLoadBottlesCallback : (List<PickBottleBean>) -> Unit {
    override fun invoke(bottles: List<PickBottleBean>) {
    }
}
