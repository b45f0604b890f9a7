package com.telvifen.features.home.helper

/**
 * Live2dLayoutHelper under the name the home page's view controller uses.
 */
typealias HomeViewHelper = Live2dLayoutHelper
