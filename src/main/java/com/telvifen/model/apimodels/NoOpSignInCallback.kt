/*
 * Sign-in callback that ignores the result, for calls that need no follow-up.
 */
package com.telvifen.model.apimodels

internal object NoOpSignInCallback : (Boolean) -> Unit {
    override fun invoke(success: Boolean) {
    }
}
