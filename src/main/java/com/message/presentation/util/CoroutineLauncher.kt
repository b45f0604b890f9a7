package com.message.presentation.util

import com.message.presentation.components.LogManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Starts background work off the main thread. A failure goes to the given handler; by default it
 * is only logged.
 */
class CoroutineLauncher {
    companion object {
        private const val TAG = "CoroutineLauncher"

        fun launch(block: suspend CoroutineScope.() -> Any?, handler: CoroutineExceptionHandler): Job =
            GlobalScope.launch(Dispatchers.IO + handler) { block() }

        fun launch(block: suspend CoroutineScope.() -> Any?): Job =
            launch(block, CoroutineExceptionHandler { _, e -> LogManager.error(TAG, "background work failed: $e") })

        fun onExecuteByIO(block: suspend CoroutineScope.() -> Unit): Job = launch(block)
    }
}
