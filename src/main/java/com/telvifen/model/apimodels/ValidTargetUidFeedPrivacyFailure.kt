/*
 * Builds a failure handler that ignores the error code and message and always reports false to the
 * callback.
 */
package com.telvifen.model.apimodels

internal fun validTargetUidFeedPrivacyFailure(
    callBack: (Boolean) -> Unit
): (Int, String) -> Unit = { _, _ ->
    callBack(false)
}
