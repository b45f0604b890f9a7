package com.telvifen.features.street

import com.message.presentation.components.LCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Runs IM calls off the main thread and reports on it.
 */
object CoroutineUtils {

    /**
     * Runs action on the IO dispatcher; onSuccess gets its result, onError the code and message
     * of a failure, both on the main thread.
     */
    fun <T : Any> launchIO(
        action: suspend CoroutineScope.() -> T,
        onSuccess: (T) -> Unit,
        onError: (Int, String) -> Unit
    ): Job = LCoroutine.from(action).succ(onSuccess).error(onError).execute()
}
