package com.message.presentation.components

/**
 * The app's way to the signed-in session and every app-wide component; see Session. Java reaches
 * it as ApiManager.INSTANCE or ApiManager.Companion, Kotlin as ApiManager.
 */
object ApiManager : Session() {

    @JvmField
    val Companion: ApiManager = this

    @JvmField
    val userSession: Session = UserSession

    @JvmStatic
    fun getInstance(): Session = UserSession

    /**
     * The session, under the name most screens use.
     */
    object UserSession : Session() {
        @JvmStatic
        fun getInstance(): Session = this
    }
}
