package com.telvifen.launch

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import server.BackendServer

/**
 * The program's start under Robolectric: the Application from the manifest (created when the host first
 * touches it, so the device is set up first), then the launcher activity,
 * driven by commands from -Dapp.commands="show;tap <id or text>;..." or, without it, one per line on stdin:
 *   show | tap <id or visible text> [n] | hold <id or visible text> <ms> | type <id> <text> | enter <id> | back | wait <ms> | shot <file.png> | quit,
 * and what the system hands the app: open <uri> (a link) | clip <text> (the clipboard) | push <json> (a tapped push)
 * Not a test (surefire skips the name); main() runs it through JUnit.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppSession {
    @Test
    fun session() {
        // the backend replacement starts first, in the sandbox with the app (as in the tests), where the IM
        // stand-in that it makes groups in is the app's; the app is pointed at it before it starts, and the
        // server's log (the SMS codes, for one) goes to the same output
        val port = BackendServer.start(0)
        System.setProperty("app.server.url", "http://127.0.0.1:$port/")
        val host = AppHost()
        host.start()
        val scripted = System.getProperty("app.commands")?.takeIf { it.isNotBlank() }
        val commands = scripted?.split(';')?.asSequence()
            ?: generateSequence { print("> "); System.out.flush(); readLine() }
        println("started: ${host.current.javaClass.name}. Commands: show | tap <id or text> [n] | hold <id or text> <ms> | type <id> <text> | enter <id> | back | wait <ms> | shot <file.png> | open <uri> | clip <text> | push <json> | quit")
        for (line in commands) {
            if (scripted != null) println("> $line")
            if (!host.run(line)) break
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(AppSession::class.java)
            result.failures.forEach { println(it.trace) }
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
