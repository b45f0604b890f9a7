package com.message.presentation.util.track

/**
 * Start times of the pages whose stay is timed.
 */
object PageTimer {
    var photoStartTime = 0L
}
