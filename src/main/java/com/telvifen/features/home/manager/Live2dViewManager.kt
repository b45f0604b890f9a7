package com.telvifen.features.home.manager

/**
 * Live2DViewManager under the name some screens import.
 */
typealias Live2dViewManager = Live2DViewManager
