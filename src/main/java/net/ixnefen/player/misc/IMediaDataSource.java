package net.ixnefen.player.misc;

import java.io.IOException;

/**
 * Media bytes the player reads through the app rather than from a url.
 */
public interface IMediaDataSource {
    /** Reads up to size bytes at position; -1 at the end. */
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
