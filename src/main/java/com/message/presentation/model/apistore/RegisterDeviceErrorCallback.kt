/*
 * Accepts an integer and a string and ignores both; nothing runs.
 */
package com.message.presentation.model.apistore

object RegisterDeviceErrorCallback : (Int, String) -> Unit {
    override fun invoke(i: Int, s: String) {
    }
}
