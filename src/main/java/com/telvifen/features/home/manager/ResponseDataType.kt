package com.telvifen.features.home.manager

/**
 * The callback of a resource request: whether it succeeded, and its data (null on failure).
 */
typealias ResponseDataType<T> = (Boolean, T?) -> Unit
