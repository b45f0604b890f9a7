package com.message.presentation.components

/**
 * Hands out the app's models; user is the signed-in user's session.
 */
object ModelProvider {
    val user: Session
        get() = ApiManager.UserSession
}
