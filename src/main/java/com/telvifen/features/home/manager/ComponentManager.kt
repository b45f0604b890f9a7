package com.telvifen.features.home.manager

/**
 * The dress-up history (Live2dHistoryManager) under the name the home page's panels use.
 */
typealias ComponentManager = Live2dHistoryManager
