package com.message.presentation.components

/**
 * The Kotlin callers' name for AppComponent: one base class for every app-wide component.
 */
typealias AbsComponent = AppComponent
