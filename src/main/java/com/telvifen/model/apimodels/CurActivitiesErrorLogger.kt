/*
 * Error callback that logs only the message at info level under HomeStore's tag, ignoring the
 * code.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.LogManager

internal class CurActivitiesErrorLogger : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        LogManager.info(HomeStore.TAG, msg)
    }
}
