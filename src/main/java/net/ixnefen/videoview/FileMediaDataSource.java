/*
 * Serves media bytes from a local file through one read-only RandomAccessFile; its length is read
 * once at construction, so getSize does not follow later growth of the file.
 */
package net.ixnefen.videoview;

import net.ixnefen.player.misc.IMediaDataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Media bytes read from a local file.
 */
class FileMediaDataSource implements IMediaDataSource {
    private final RandomAccessFile file;
    private final long size;

    FileMediaDataSource(File file) throws IOException {
        this.file = new RandomAccessFile(file, "r");
        this.size = this.file.length();
    }

    @Override
    public synchronized int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        // Seeks only when the shared file pointer is elsewhere, so back-to-back sequential reads
        // skip the seek; synchronized keeps each seek and its read together.
        if (file.getFilePointer() != position) file.seek(position);
        if (size == 0) return 0;
        // Returns the count actually read, which may be less than size, or -1 at end of file.
        return file.read(buffer, offset, size);
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public void close() throws IOException {
        file.close();
    }
}
