package com.message.presentation.components

/**
 * Another name of the signed-in session; it is ApiManager.UserSession.
 */
typealias LUserSession = ApiManager.UserSession
