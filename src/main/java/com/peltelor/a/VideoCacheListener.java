package com.peltelor.a;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * Reports of the video cache (set with VideoCacheSettings.setListener(VideoCacheListener)); called on the download and proxy threads.
 */
public interface VideoCacheListener {

    /**
     * A preload ended.
     *
     * @param downloadTimes milliseconds it took
     */
    void onPreloadFinished(boolean success, String url, int downloadTimes, long totalBytes);

    /**
     * A download failed with e.
     *
     * @param downloadTimes milliseconds until the failure
     * @param megId         the cache key
     * @param extra         the url being read
     */
    void onDownloadError(boolean isSuccess, IOException e, int remainLength, long downloadTimes, long totalBytes, String megId, String fileName, String file, String extra);

    /**
     * The proxy answered a request for key.
     *
     * @param cacheHit                      whether part of the answer came from the cache
     * @param downloadedBytes               bytes cached when the request came
     * @param defaultBytesIfNotSupportRange -1: the proxy always answers ranges
     * @param extra                         the range asked for, e.g. "bytes=0-"
     */
    void onProxyRequestFinished(boolean success, String key, boolean cacheHit, int remainBytes, int totalBytes, int downloadedBytes, int defaultBytesIfNotSupportRange, String extra, File file);

    /**
     * The server answered 416 (range not satisfiable); extra holds "key", "url" and "range".
     */
    void onRangeNotSatisfiable(JSONObject extra);

    /**
     * A preload was cancelled.
     *
     * @param cachedBytes bytes cached so far
     */
    void onPreloadCancelled(boolean cancelled, String key, int cachedBytes, int totalBytes);

    /**
     * Download progress: downloadedBytes of total are cached.
     */
    void onDownloadProgress(boolean downloading, String key, int total, int downloadedBytes, File file);
}
