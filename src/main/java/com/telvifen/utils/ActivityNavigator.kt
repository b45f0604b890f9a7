package com.telvifen.utils

/**
 * The activity launcher lives in com.telvifen.upload; this is its name under utils.
 */
typealias ActivityNavigator = com.telvifen.upload.ActivityNavigator
