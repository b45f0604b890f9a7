package com.telvifen.features.home.layout

/**
 * The helper's other package name, used by the start-up actions.
 */
typealias Live2dLayoutHelper = com.telvifen.features.home.helper.Live2dLayoutHelper
