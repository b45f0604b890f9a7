/*
 * Callback for a Boolean result that discards the value and does nothing.
 */
package com.telvifen.model.apimodels

internal class IgnoreTouchEventResult : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = Unit
}
