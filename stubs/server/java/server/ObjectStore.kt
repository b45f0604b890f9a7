/*
 * The backend stand-in's object store (see BackendServer): the STS token names this server as the
 * upload endpoint, so the OSS client's path-style PUT /<bucket>/<key> lands here and the file is
 * kept in memory; GET /<bucket>/<key> gives it back.
 */
package server

import com.sun.net.httpserver.HttpExchange

object ObjectStore {
    const val BUCKET = "uploads"

    fun handles(method: String, parts: List<String>) =
        parts.size >= 2 && parts[0] == BUCKET && (method == "PUT" || method == "GET" || method == "HEAD")

    fun serve(ex: HttpExchange, method: String, parts: List<String>, bytes: ByteArray, store: Store) {
        val key = parts.drop(1).joinToString("/")
        var status = 200
        var out = ByteArray(0)
        synchronized(store) {
            when (method) {
                "PUT" -> {
                    store.uploads[key] = bytes
                    ex.responseHeaders.add("ETag", "\"" + Catalog.md5(String(bytes, Charsets.ISO_8859_1)).uppercase() + "\"")
                }
                else -> {
                    val data = store.uploads[key]
                    if (data == null) status = 404 else if (method == "GET") out = data
                }
            }
        }
        ex.responseHeaders.add("x-oss-request-id", System.nanoTime().toString())
        BackendServer.log("$method /$BUCKET/$key -> $status (${if (method == "PUT") bytes.size else out.size} bytes)")
        if (method == "HEAD" || out.isEmpty()) {
            ex.sendResponseHeaders(status, -1)
            ex.close()
        } else {
            ex.sendResponseHeaders(status, out.size.toLong())
            ex.responseBody.use { it.write(out) }
        }
    }
}
