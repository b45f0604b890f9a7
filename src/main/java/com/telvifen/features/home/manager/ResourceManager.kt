package com.telvifen.features.home.manager

/**
 * HomeManager under the name the avatar preview uses.
 */
typealias ResourceManager = HomeManager
