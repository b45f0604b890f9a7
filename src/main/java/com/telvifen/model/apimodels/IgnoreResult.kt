/*
 * Serves as a Boolean callback that discards whatever result it receives.
 */
package com.telvifen.model.apimodels

object IgnoreResult : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        //Do nothing
    }
}
