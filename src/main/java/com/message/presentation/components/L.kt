package com.message.presentation.components

/**
 * Short name of the signed-in session; it is ApiManager.UserSession.
 */
typealias L = ApiManager.UserSession
