package com.message.presentation.components

/**
 * The app runtime's name for ComponentRegistry: the one registry of app-wide components.
 */
typealias ComponentManager = ComponentRegistry
