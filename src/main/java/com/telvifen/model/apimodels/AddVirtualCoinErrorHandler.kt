/*
 * Turns any (Int, String) error into a hidden coin callback that carries no item.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.LAddVirtualCoinResult

class AddVirtualCoinErrorHandler(val callback: (isVisible: Boolean, item: LAddVirtualCoinResult?) -> Unit) :
    Function2<Int, String, Unit> {

    /**
     * The code and the message are both dropped.
     */
    override fun invoke(i: Int, s: String) {
        callback.invoke(false, null)
    }

}
