/*
 * The backend stand-in's art and packages (see Catalog.ART), which can't be had here: GET /art/<path>
 * answers every picture and package the catalogue names, made here as plain placeholders. A picture
 * (.png, .jpg) is a small PNG of one solid disc in a colour taken from its path; a package (.zip, the
 * physics .json, the release .apk) is a zip holding one file, named as the app looks for it once
 * unpacked: the URL's file name up to its first dot.
 */
package server

import com.sun.net.httpserver.HttpExchange
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.imageio.ImageIO

object Art {
    private const val SIZE = 64
    private val packages = setOf("zip", "json", "apk")
    private val pictures = setOf("png", "jpg")

    fun handles(method: String, parts: List<String>) = method == "GET" && parts.size >= 2 && parts[0] == "art"

    /** The md5 of what /art/<path> serves. */
    fun md5(path: String): String = Catalog.md5(bytes(path)!!)

    /** The md5 of the one file the package at /art/<path> unpacks to. */
    fun fileMd5(path: String): String = Catalog.md5(inner(path))

    private fun name(path: String) = path.substringAfterLast('/').substringBefore('.')

    private fun ext(path: String) = path.substringAfterLast('.', "").lowercase()

    private fun inner(path: String) = "placeholder of $path\n".toByteArray()

    /** A picture or a package, by the path's extension; null for a name of neither kind. */
    fun bytes(path: String): ByteArray? {
        val out = ByteArrayOutputStream()
        if (ext(path) in packages) ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry(name(path)).apply { time = 0 })
            zip.write(inner(path))
            zip.closeEntry()
        } else if (ext(path) in pictures) {
            val crc = CRC32().apply { update(path.substringBeforeLast('.').toByteArray()) }.value
            val image = BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB)
            image.createGraphics().apply {
                color = Color(Color.HSBtoRGB((crc % 360) / 360f, 0.55f, 0.9f))
                fillOval(4, 4, SIZE - 8, SIZE - 8)
                dispose()
            }
            ImageIO.write(image, "png", out)
        } else return null
        return out.toByteArray()
    }

    fun serve(ex: HttpExchange, parts: List<String>) {
        val path = parts.drop(1).joinToString("/")
        val data = bytes(path)
        BackendServer.log("GET /art/$path -> ${if (data == null) 404 else 200} (${data?.size ?: 0} bytes)")
        if (data == null) {
            ex.sendResponseHeaders(404, -1)
            ex.close()
            return
        }
        ex.responseHeaders.add("Content-Type", if (ext(path) in pictures) "image/png" else "application/zip")
        ex.sendResponseHeaders(200, data.size.toLong())
        ex.responseBody.use { it.write(data) }
    }
}
