package com.message.presentation.util;

import android.database.Cursor;

import java.io.Closeable;

/**
 * Closes cursors and streams, ignoring null and close errors.
 */
public class CursorUtil {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    public static void close(Cursor cursor) {
        closeQuietly(cursor);
    }
}
