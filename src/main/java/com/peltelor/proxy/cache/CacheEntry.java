package com.peltelor.proxy.cache;

import java.io.File;

/**
 * One cached resource: what it is (url, type, full length) and its data file, which holds the
 * bytes from 0 up to its own length.
 */
public class CacheEntry {
    public final String url;
    public final String contentType;
    public final int contentLength;
    public final int task;
    File file;

    public CacheEntry(String url, String contentType, int contentLength, int task) {
        this.url = url;
        this.contentType = contentType;
        this.contentLength = contentLength;
        this.task = task;
    }

    /**
     * Null until the entry is put in a CacheStore.
     */
    public File getFile() {
        return file;
    }

    public int cachedLength() {
        return file == null ? 0 : (int) file.length();
    }

    public boolean isComplete() {
        return cachedLength() >= contentLength;
    }
}
