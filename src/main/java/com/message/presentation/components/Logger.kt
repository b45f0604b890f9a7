package com.message.presentation.components

/**
 * The name some screens log through; it is LogManager.
 */
typealias Logger = LogManager
