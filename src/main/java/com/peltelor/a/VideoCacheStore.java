package com.peltelor.a;

import com.peltelor.proxy.cache.CacheStore;

import java.io.File;
import java.io.IOException;

/**
 * The video cache's store on disk.
 */
public class VideoCacheStore extends CacheStore {

    public VideoCacheStore(File dir) throws IOException {
        super(dir);
    }

    /**
     * Sets the size limit in bytes.
     */
    public void limitSize(long maxSize) {
        setMaxSize(maxSize);
    }
}
