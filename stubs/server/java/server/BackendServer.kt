/*
 * Stand-in for the app's own backend, which can't be had here: a plain JDK HTTP server with its data
 * in memory. It answers every endpoint of the Retrofit interfaces in com.message.presentation.apis
 * (and AliyunApiStore's STS token) with the same paths, verbs and JSON, wrapped as
 * {statusCode, resultMsg, errorMsg, resultContent}. Handlers are grouped by area in the files beside
 * this one; the data lives in Store.
 */
package server

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.stream.JsonReader
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.StringReader
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** One page of a list: page counts from 1, size is kept within 1..100. */
fun <T> page(all: List<T>, page: Int, size: Int): List<T> {
    val s = size.coerceIn(1, 100)
    return all.drop((page.coerceAtLeast(1) - 1) * s).take(s)
}

/** A refusal: statusCode and message go into the envelope; http is the HTTP status sent with it. */
class ApiError(val code: Int, val msg: String, val http: Int = 200) : RuntimeException(msg)

/** Status codes of refusals. 10401/10402 and the -600xx room codes are the ones the app's callers check. */
object Codes {
    const val OK = 0
    const val BAD_REQUEST = 10400
    const val UNAUTHORIZED = 10401      // LCoroutine: HTTP 401 whose body carries 10401
    const val KICKED_OUT = 10402        // LCoroutine: the account signed in on another device
    const val FORBIDDEN = 10403
    const val NOT_FOUND = 10404
    const val NOT_ENOUGH = 10405        // coins, chips or cards short
    const val CONFLICT = 10409
    const val USER_IS_LINKMIC = -60006  // ChatApiStatusCode
    const val LINKMIC_LIMIT = -60002
    const val LOTTERY_TOO_SOON = -60003
    const val NOT_IN_ROOM = -60011
    const val NO_ROOM_PERMISSION = -60012
    const val ROOM_NOT_BROADCAST = -60013
    const val ROOM_NOT_EXIST = -60014
    const val USER_IN_ROOM = -60019
    const val USER_IS_NOT_LINKMIC = -60033
    const val USER_NOT_APPLICANT = -60212
}

/** One request: its path parameters, query, lenient JSON body and the signed-in user. */
class Call(
    val exchange: HttpExchange,
    val store: Store,
    private val pathParams: Map<String, String>,
    private val query: Map<String, List<String>>,
    val bodyText: String
) {
    /** The raw token the login returned, from Authorization (or the "token" header some calls send). */
    val token: String? =
        (exchange.requestHeaders.getFirst("Authorization") ?: exchange.requestHeaders.getFirst("token"))
            ?.removePrefix("Bearer ")?.trim()?.takeIf { it.isNotEmpty() }

    val user: User by lazy { store.userForToken(token) }
    val uid: String get() = user.uid
    /** The user, or null when no token came along (endpoints open to guests); a bad token is still refused. */
    val optUser: User? get() = if (token == null) null else user

    /** http://host:port of this server as the client reached it. */
    val origin: String get() = "http://" + (exchange.requestHeaders.getFirst("Host") ?: "127.0.0.1")

    fun path(name: String): String = pathParams[name] ?: throw ApiError(Codes.BAD_REQUEST, "缺少参数 $name")
    fun pathInt(name: String): Int = path(name).toIntOrNull() ?: throw ApiError(Codes.BAD_REQUEST, "参数 $name 不正确")
    fun q(name: String): String? = query[name]?.firstOrNull()
    fun qList(name: String): List<String> = query[name] ?: emptyList()
    fun qInt(name: String, def: Int): Int = q(name)?.toIntOrNull() ?: def
    fun qLong(name: String, def: Long): Long = q(name)?.toLongOrNull() ?: def
    fun qBool(name: String): Boolean = q(name)?.let { it == "true" || it == "1" } ?: false
    fun qReq(name: String): String = q(name)?.takeIf { it.isNotEmpty() } ?: throw ApiError(Codes.BAD_REQUEST, "缺少参数 $name")

    /** The body as JSON, read leniently (single quotes, unquoted names); JsonNull when empty. */
    val body: JsonElement by lazy {
        if (bodyText.isBlank()) JsonNull.INSTANCE else try {
            JsonParser.parseReader(JsonReader(StringReader(bodyText)).apply { isLenient = true })
        } catch (e: Exception) {
            throw ApiError(Codes.BAD_REQUEST, "请求体不是合法的 JSON")
        }
    }
    val obj: JsonObject get() = body as? JsonObject ?: JsonObject()

    /** A body field as text, whether it came as a string or a number. */
    fun str(name: String): String? = obj.get(name)?.takeIf { !it.isJsonNull }?.let {
        if (it.isJsonPrimitive) it.asString else it.toString()
    }
    fun strReq(name: String): String = str(name)?.takeIf { it.isNotEmpty() } ?: throw ApiError(Codes.BAD_REQUEST, "缺少参数 $name")
    fun int(name: String, def: Int): Int = str(name)?.toDoubleOrNull()?.toInt() ?: def
    fun <T> bodyAs(type: Class<T>): T = try {
        BackendServer.gson.fromJson(body, type) ?: throw ApiError(Codes.BAD_REQUEST, "缺少请求体")
    } catch (e: ApiError) { throw e } catch (e: Exception) {
        throw ApiError(Codes.BAD_REQUEST, "请求体不正确")
    }
}

/** A refusal the app reads as a success: statusCode 0, errorMsg its description, content the check. */
class Refusal(val msg: String, val content: Any?) : RuntimeException(msg)

/** What a handler answers with when the answer is not wrapped (WeChat's own key names). */
class Raw(val value: Any)

/** What a handler answers with when the answer is a web page, sent as HTML. */
class Page(val html: String)

private class Route(val method: String, pattern: String, val handler: (Call) -> Any?) {
    val segments = pattern.trim('/').split('/')
    val paramCount = segments.count { it.startsWith("{") }

    fun match(method: String, parts: List<String>): Map<String, String>? {
        if (method != this.method || parts.size != segments.size) return null
        val params = HashMap<String, String>()
        for (i in segments.indices) {
            val s = segments[i]
            if (s.startsWith("{")) params[s.trim('{', '}')] = parts[i]
            else if (s != parts[i]) return null
        }
        return params
    }
}

/** The routing table every handler file adds to. */
class Routes {
    private val list = ArrayList<Route>()
    fun get(path: String, h: (Call) -> Any?) = add("GET", path, h)
    fun post(path: String, h: (Call) -> Any?) = add("POST", path, h)
    fun put(path: String, h: (Call) -> Any?) = add("PUT", path, h)
    fun delete(path: String, h: (Call) -> Any?) = add("DELETE", path, h)
    private fun add(method: String, path: String, h: (Call) -> Any?) {
        list.add(Route(method, path, h))
        // literal segments win over parameters: /user/privacy/status before /user/privacy/{uid}
        list.sortBy { it.paramCount }
    }

    fun find(method: String, parts: List<String>): Pair<(Call) -> Any?, Map<String, String>>? {
        for (r in list) r.match(method, parts)?.let { return r.handler to it }
        return null
    }
    val size: Int get() = list.size
}

object BackendServer {
    val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
    /** http://127.0.0.1:port of the running server (it listens on the loopback alone). */
    var base = "http://127.0.0.1"
        private set
    /** The data; tests reach it directly (e.g. store.markOrderPaid). */
    @JvmStatic
    var store = Store()
        private set
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null
    private val routes = Routes().also {
        AccountHandlers.register(it)
        HomeHandlers.register(it)
        StoreHandlers.register(it)
        BottleHandlers.register(it)
        RoomHandlers.register(it)
        GroupHandlers.register(it)
        FeedHandlers.register(it)
    }

    /** Starts the server on port (0 = a free one) with fresh data and returns the port. */
    @JvmStatic
    fun start(port: Int): Int {
        stop()
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        base = "http://127.0.0.1:${s.address.port}"
        store = Store()
        s.createContext("/") { handle(it) }
        executor = Executors.newFixedThreadPool(4).also { s.executor = it }
        s.start()
        server = s
        log("backend listening on http://127.0.0.1:${s.address.port}/ (${routes.size} endpoints)")
        return s.address.port
    }

    @JvmStatic
    fun stop() {
        server?.stop(0)
        server = null
        executor?.shutdownNow()
        executor = null
    }

    fun log(line: String) = println("[server] $line")

    private fun handle(ex: HttpExchange) {
        val method = ex.requestMethod.uppercase()
        val rawPath = ex.requestURI.rawPath
        var status = 200
        var json: String
        var type = "application/json"
        try {
            val bytes = ex.requestBody.readBytes()
            val parts = rawPath.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
            if (ObjectStore.handles(method, parts)) {
                ObjectStore.serve(ex, method, parts, bytes, store)
                return
            }
            if (Art.handles(method, parts)) {
                Art.serve(ex, parts)
                return
            }
            val found = routes.find(method, parts)
            json = if (found == null) {
                status = 404
                envelope(Codes.NOT_FOUND, "no such endpoint: $method $rawPath", null)
            } else {
                val call = Call(ex, store, found.second, parseQuery(ex.requestURI.rawQuery), String(bytes, Charsets.UTF_8))
                val result = synchronized(store) { found.first(call) }
                when (result) {
                    is Raw -> gson.toJson(result.value)
                    is Page -> result.html.also { type = "text/html" }
                    else -> envelope(Codes.OK, null, result)
                }
            }
        } catch (e: Refusal) {
            json = envelope(Codes.OK, e.msg, e.content)
        } catch (e: ApiError) {
            status = e.http
            json = envelope(e.code, e.msg, null)
        } catch (e: Exception) {
            e.printStackTrace(System.out)
            status = 500
            json = envelope(500, "服务器错误: ${e.message}", null)
        }
        log("$method ${ex.requestURI} -> $status ${json.take(160)}")
        val out = json.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        ex.sendResponseHeaders(status, out.size.toLong())
        ex.responseBody.use { it.write(out) }
    }

    private fun envelope(code: Int, error: String?, content: Any?): String {
        val o = JsonObject()
        o.addProperty("statusCode", code)
        o.addProperty("resultMsg", if (code == Codes.OK) "success" else error)
        if (error != null) o.addProperty("errorMsg", error)
        if (content != null && content != Unit) o.add("resultContent", if (content is JsonElement) content else gson.toJsonTree(content))
        return gson.toJson(o)
    }

    private fun parseQuery(raw: String?): Map<String, List<String>> {
        val map = LinkedHashMap<String, MutableList<String>>()
        raw?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val i = it.indexOf('=')
            val k = URLDecoder.decode(if (i < 0) it else it.substring(0, i), "UTF-8")
            val v = if (i < 0) "" else URLDecoder.decode(it.substring(i + 1), "UTF-8")
            map.getOrPut(k) { ArrayList() }.add(v)
        }
        return map
    }

    /** Starts on the port given (default 8080) and logs to stdout until killed. */
    @JvmStatic
    fun main(args: Array<String>) {
        start(args.firstOrNull()?.toIntOrNull() ?: 8080)
    }
}
