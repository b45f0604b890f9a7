package com.message.presentation.components

/**
 * The signed-in session; it is ApiManager.UserSession.
 */
typealias UserSession = ApiManager.UserSession
