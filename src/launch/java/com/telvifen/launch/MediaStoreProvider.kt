/*
 * Keeps image and video rows and their thumbnails in an in-memory SQLite database that onCreate
 * builds; that database lives only as long as the provider. Every ContentResolver call turns its
 * uri into a table name through table(). A uri with a fourth path segment narrows query, update
 * and delete to that _id through where(). insert hands back the row's own uri, which getType and
 * openFile later resolve through its mime_type and _data columns. onCreate must run before any
 * other call, because db is lateinit.
 */
package com.telvifen.launch

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File

/**
 * Stands in for the device's media provider (MediaStore, authority "media"), which Robolectric lacks:
 * the tables the app reads (images, video and their thumbnails) in an in-memory SQLite database,
 * queried and filled through the ContentResolver; a row's uri opens its file.
 * Uris: content://media/external/{images|video}/{media|thumbnails}[/id].
 */
class MediaStoreProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        // images and video share these columns; only video adds duration.
        val media = "_id INTEGER PRIMARY KEY, _data TEXT, title TEXT, mime_type TEXT, date_added INTEGER, width INTEGER, height INTEGER"
        db.execSQL("CREATE TABLE images ($media)")
        db.execSQL("CREATE TABLE video ($media, duration INTEGER)")
        db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data TEXT, image_id INTEGER)")
        db.execSQL("CREATE TABLE videothumbnails (_id INTEGER PRIMARY KEY, _data TEXT, video_id INTEGER)")
        return true
    }

    /**
     * Reads the second and third path segments. For example, external/images/media gives "images",
     * external/video/thumbnails gives "videothumbnails" and external/images/thumbnails gives
     * "thumbnails". A uri with fewer than three segments throws IndexOutOfBoundsException from the
     * destructuring.
     */
    private fun table(uri: Uri): String {
        val (_, kind, what) = uri.pathSegments
        return if (what == "thumbnails") (if (kind == "video") "videothumbnails" else "thumbnails") else kind
    }

    /** A row's uri selects that row alone. */
    private fun <T> where(uri: Uri, selection: String?, args: Array<String>?, run: (String?, Array<String>?) -> T): T =
        uri.pathSegments.getOrNull(3)?.let { run("_id = ?", arrayOf(it)) } ?: run(selection, args)

    /**
     * With a row uri, the caller's selection and args are replaced by "_id = ?", so they are
     * ignored.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor =
        where(uri, selection, args) { s, a -> db.query(table(uri), projection, s, a, null, null, sortOrder) }

    /**
     * The new rowid is appended to the table uri. For example, inserting into
     * external/images/media gives external/images/media/7. SQLite's -1 on failure would be
     * appended the same way.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri = ContentUris.withAppendedId(uri, db.insert(table(uri), null, values))

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int =
        where(uri, selection, args) { s, a -> db.update(table(uri), values, s, a) }

    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int =
        where(uri, selection, args) { s, a -> db.delete(table(uri), s, a) }

    /**
     * A row uri answers that row's mime_type, or null when no such row exists. A table uri answers
     * a dir type, and only the video table gives the video one.
     */
    override fun getType(uri: Uri): String? {
        if (uri.pathSegments.size > 3) return query(uri, arrayOf("mime_type"), null, null, null).use { if (it.moveToFirst()) it.getString(0) else null }
        return "vnd.android.cursor.dir/" + if (table(uri) == "video") "video" else "image"
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // The uri must name a row whose _data holds a readable path, and the descriptor opens that
        // file in the mode the caller gave.
        val path = query(uri, arrayOf("_data"), null, null, null).use { it.moveToFirst(); it.getString(0) }
        return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.parseMode(mode))
    }
}
