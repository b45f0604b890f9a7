package com.telvifen.features.home.helper

/**
 * Live2dLayoutHelper under the name the publish screen uses.
 */
typealias ViewGroupHolder = Live2dLayoutHelper
