/*
 * No-op consume-bottle error callback; the code and message are discarded.
 */
package com.telvifen.model.apimodels

internal object EmptyConsumeBottleErrorCallback : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
    }
}
