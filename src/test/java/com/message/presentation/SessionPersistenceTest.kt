package com.message.presentation

import com.message.presentation.components.ApiManager
import com.message.presentation.components.LoginComponent
import com.message.presentation.components.UserComponent2
import com.message.presentation.model.response.LLoginResult
import com.message.presentation.model.response.LTokenBean
import com.message.presentation.model.response.LUserBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** A signed-in session is kept in the preferences and comes back after a restart. */
class SessionPersistenceTest : BaseLayerTest() {

    @Test
    fun sessionSurvivesARestart() {
        val user = LUserBean("u-42", "Mia", null, "portrait.png", 2, "id-7", 0)
        LoginComponent.inst().onLoginSuccess(LLoginResult(LTokenBean("token-xyz", 99L), user, 0))

        // A restart: the in-memory user component is gone, only the preferences remain.
        UserComponent2.userComponent = UserComponent2()
        assertNull(ApiManager.UserSession.currentUser)
        ApiManager.userSession.config().init().load()

        assertTrue(ApiManager.UserSession.isLoggedIn())
        assertEquals("token-xyz", ApiManager.UserSession.getToken())
        assertEquals("u-42", ApiManager.UserSession.uid)
        assertEquals("Mia", ApiManager.UserSession.currentUser!!.userName)
        assertEquals("portrait.png", ApiManager.UserSession.userComponent.portrait)
    }
}
