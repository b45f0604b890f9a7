/*
 * Checks the Authorization header added by ApiComponent's HTTP client. A local HttpServer records
 * the header of the last request it receives. One test sets a session token and expects exactly
 * that string with no prefix; the other resets the session on logout and expects no header at all.
 */
package com.message.presentation

import com.message.presentation.components.ApiComponent
import com.message.presentation.components.ApiManager
import com.message.presentation.components.ComponentManager
import com.message.presentation.model.response.LTokenBean
import com.sun.net.httpserver.HttpServer
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.net.InetSocketAddress

/** The Authorization header that ApiComponent's client adds to every request. */
class ApiComponentTest : BaseLayerTest() {
    private var seen: String? = null
    /**
     * Port 0 lets the system choose a free port; each test instance starts its own server, and
     * stopServer stops it.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            seen = exchange.requestHeaders.getFirst("Authorization")
            // A length of -1 sends no body, so closing the exchange completes the response.
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        start()
    }

    @After
    fun stopServer() = server.stop(0)

    private fun call() {
        val client = ComponentManager.inst().get(ApiComponent::class.java).httpClient
        client.newCall(Request.Builder().url("http://127.0.0.1:${server.address.port}/ping").build()).execute().close()
    }

    @Test
    fun loggedInRequestsCarryTheRawToken() {
        ApiManager.userSession.token = LTokenBean("token-abc", 0)
        call()
        assertEquals("token-abc", seen)
    }

    @Test
    fun loggedOutRequestsCarryNoAuthorization() {
        ApiManager.userSession.userComponent.resetWhenLogout()
        call()
        assertNull(seen)
    }
}
