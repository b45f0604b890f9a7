package com.telvifen.model.apimodels

/**
 * Failure handler that ignores code and message and reports false.
 */
class ReParseMusicError(private val callback: (finished: Boolean) -> Unit) {
    operator fun invoke(i: Int, s: String) {
        callback(false)
    }
}
