/*
 * Runs the video cache's network reads: queued whole-video preloads and, for the proxy, ranged
 * reads that may be appended to a cache file. A preload enters the preloads map and the priority
 * pool, and leaves the map when it ends or is cancelled. Both preloads and proxy requests get
 * their bytes through open, which tries each url in turn, and cache them through append. Before
 * appending, a caller must win acquireWriter and must later call releaseWriter, so a video's file
 * grows from one stream at a time.
 */
package com.peltelor.a;

import com.peltelor.network.HttpUtils;
import com.peltelor.proxy.cache.CacheEntry;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads of the video cache: preloads (queued by index, VideoCacheSettings.setPreloadThreads(int) at a time) and the reads the
 * proxy makes. Only one download at a time appends to a video's cache file.
 */
public class VideoCacheDownloader {
    private static final VideoCacheDownloader sInstance = new VideoCacheDownloader();
    private static final int BUFFER_SIZE = 16 * 1024;

    /**
     * Volatile because setTimeouts swaps in a new client while downloads on other threads read it;
     * a running call keeps the client it started with.
     */
    private volatile OkHttpClient client = new OkHttpClient();
    /**
     * Created by the first accepted preload, with preloadThreads read at that moment, so later
     * changes to that setting don't resize it.
     */
    private ThreadPoolExecutor executor;
    /**
     * Keys of preloads queued or running, guarded by this instance's lock.
     */
    private final Map<String, Preload> preloads = new HashMap<>();
    /**
     * Keys whose cache file is being appended to; each key is held by at most one caller.
     */
    private final Set<String> writers = new HashSet<>();
    /**
     * Increases with each accepted preload, so preloads with the same index run in the order they
     * were queued.
     */
    private long sequence;

    private VideoCacheDownloader() {
    }

    public static VideoCacheDownloader getInstance() {
        return sInstance;
    }

    /**
     * Timeouts of every later download, in milliseconds.
     */
    public void setTimeouts(int connectTimeoutMs, int readTimeoutMs, int writeTimeoutMs) {
        client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeoutMs, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Preloads key ahead of those queued by index.
     */
    public void preload(String key, String[] urls) {
        preload(0, key, urls);
    }

    /**
     * Queues a preload of the whole video of key, read from the first of urls that answers. Lower
     * indexes go first; a key already queued or running is left as it is.
     */
    public synchronized void preload(int index, String key, String[] urls) {
        // Checking the map for the key drops a second request for the same video while the first
        // is queued or running.
        if (!VideoCacheSettings.enabled || VideoCacheSettings.cache == null || preloads.containsKey(key)) {
            return;
        }
        Preload preload = new Preload(index, sequence++, key, urls);
        preloads.put(key, preload);
        if (executor == null) {
            // With a priority queue the pool never grows past its core size, so at most
            // preloadThreads preloads run at once. While a thread is free, a new preload starts at
            // once; later ones wait in the queue and are taken in compareTo order.
            executor = new ThreadPoolExecutor(VideoCacheSettings.preloadThreads, VideoCacheSettings.preloadThreads, 60L, TimeUnit.SECONDS,
                    new PriorityBlockingQueue<Runnable>());
        }
        // The Preload itself is handed to execute, so cancelPreload can later find it with
        // executor.remove.
        executor.execute(preload);
    }

    /**
     * Cancels the preload of key, queued or running.
     */
    public void cancelPreload(String key) {
        Preload preload;
        synchronized (this) {
            preload = preloads.remove(key);
            if (preload != null && executor != null) {
                // This takes a preload out of the queue if it is still waiting; a running preload
                // is no longer in the queue and is stopped by cancel below.
                executor.remove(preload);
            }
        }
        if (preload != null) {
            // Called outside the lock because cancelling the running call needs no shared state.
            preload.cancel();
        }
    }

    /**
     * Reads from byte from on, from the first of urls that answers with success. A 416 answer is
     * reported and the next url tried.
     */
    Response open(String key, String[] urls, int from, Call[] callHolder) throws IOException {
        // This is the exception thrown when urls is empty; otherwise the failure of the last url
        // tried replaces it.
        IOException last = new IOException("no url for " + key);
        for (String url : urls) {
            Request.Builder builder = new Request.Builder().url(url)
                    .header("User-Agent", HttpUtils.getUserAgent())
                    .header("Accept-Encoding", "identity");
            String range = HttpUtils.rangeHeaderValue(from, 0);
            if (range != null) {
                builder.header("Range", range);
            }
            Call call = client.newCall(builder.build());
            if (callHolder != null) {
                // The call is published before it runs, so another thread, such as Preload.cancel,
                // can abort a blocking execute.
                callHolder[0] = call;
            }
            try {
                Response response = call.execute();
                if (response.isSuccessful()) {
                    return response;
                }
                if (response.code() == 416) {
                    report416(key, url, range);
                }
                response.close();
                last = new IOException("HTTP " + response.code() + " from " + url);
            } catch (IOException e) {
                // A cancelled call ends the whole read instead of moving on to the next url.
                if (call.isCanceled()) {
                    throw e;
                }
                last = e;
            }
        }
        throw last;
    }

    /**
     * Writes the body to the end of the entry's file (it must start there) and to out when not
     * null, reporting progress each tenth. Returns the bytes read.
     */
    long append(String key, CacheEntry entry, Response response, OutputStream out) throws IOException {
        long read = 0;
        int lastTenth = -1;
        byte[] buffer = new byte[BUFFER_SIZE];
        try (InputStream in = response.body().byteStream();
             RandomAccessFile file = new RandomAccessFile(entry.getFile(), "rw")) {
            // Writing starts at the current end of the file, so the caller must ask for the range
            // starting at the cached length.
            file.seek(file.length());
            int n;
            while ((n = in.read(buffer)) > 0) {
                file.write(buffer, 0, n);
                if (out != null) {
                    out.write(buffer, 0, n);
                }
                read += n;
                int cached = (int) file.length();
                // Progress is reported in tenths of the full length. For contentLength 1000 and
                // 250 bytes cached, tenth is 2. With no known length it stays 0 and is reported
                // once.
                int tenth = entry.contentLength > 0 ? (int) (10L * cached / entry.contentLength) : 0;
                // lastTenth starts at -1, so the first chunk always triggers a report.
                if (tenth != lastTenth) {
                    lastTenth = tenth;
                    VideoCacheListener listener = VideoCacheSettings.listener;
                    if (listener != null) {
                        listener.onDownloadProgress(true, key, entry.contentLength, cached, entry.getFile());
                    }
                }
            }
        } finally {
            // The response is closed even when reading or writing fails.
            response.close();
        }
        return read;
    }

    /**
     * Whether the caller may append to key's cache file; then it must call releaseWriter.
     */
    synchronized boolean acquireWriter(String key) {
        // HashSet.add returns false when the key is already held, so only the first caller gets
        // true.
        return writers.add(key);
    }

    synchronized void releaseWriter(String key) {
        writers.remove(key);
    }

    private void report416(String key, String url, String range) {
        VideoCacheListener listener = VideoCacheSettings.listener;
        // With no listener, the JSON isn't built.
        if (listener == null) {
            return;
        }
        JSONObject extra = new JSONObject();
        try {
            extra.put("key", key);
            extra.put("url", url);
            extra.put("range", range);
        } catch (JSONException ignore) {
        }
        listener.onRangeNotSatisfiable(extra);
    }

    private final class Preload implements Runnable, Comparable<Preload> {
        final int index;
        final long order;
        final String key;
        final String[] urls;
        /**
         * A one-slot holder that open fills with the running call, so cancel can reach it.
         */
        final Call[] call = new Call[1];
        /**
         * Volatile because cancel runs on the thread calling cancelPreload, while run reads it on
         * a pool thread.
         */
        volatile boolean cancelled;

        Preload(int index, long order, String key, String[] urls) {
            this.index = index;
            this.order = order;
            this.key = key;
            this.urls = urls;
        }

        void cancel() {
            cancelled = true;
            Call running = call[0];
            if (running != null) {
                running.cancel();
            }
        }

        @Override
        public int compareTo(Preload other) {
            if (index != other.index) {
                // A lower index runs first. For example, a preload queued with index 0 runs before
                // a waiting one with index 2, even if it was queued later.
                return index < other.index ? -1 : 1;
            }
            // Equal indexes fall back to queue order.
            return Long.compare(order, other.order);
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            VideoCacheStore cache = VideoCacheSettings.cache;
            CacheEntry entry = cache.get(key, VideoCacheSettings.TASK_VIDEO);
            boolean ok = entry != null && entry.isComplete();
            // The download is skipped when the file is already complete, the preload was
            // cancelled, there is no network, or another stream is writing this key.
            if (!ok && !cancelled && VideoCacheSettings.isNetworkAvailable() && acquireWriter(key)) {
                try {
                    ok = download(cache, entry);
                } catch (IOException ex) {
                    if (!cancelled) {
                        // The entry is fetched again, so the report counts bytes cached up to the
                        // failure.
                        reportError(ex, cache.get(key, VideoCacheSettings.TASK_VIDEO), start);
                    }
                } finally {
                    releaseWriter(key);
                }
            }
            synchronized (VideoCacheDownloader.this) {
                // This removes only this preload's own mapping: after a cancel, a newer preload of
                // the same key may already be in the map.
                if (preloads.get(key) == this) {
                    preloads.remove(key);
                }
            }
            entry = cache.get(key, VideoCacheSettings.TASK_VIDEO);
            int total = entry == null ? 0 : entry.contentLength;
            VideoCacheListener listener = VideoCacheSettings.listener;
            if (listener == null) {
                return;
            }
            if (cancelled) {
                // A cancelled preload reports how far the file got instead of a finished result.
                listener.onPreloadCancelled(true, key, entry == null ? 0 : entry.cachedLength(), total);
            } else {
                listener.onPreloadFinished(ok, key, (int) (System.currentTimeMillis() - start), total);
            }
            VideoCacheSettings.log("preload " + key + (ok ? " done" : " not done"));
        }

        private boolean download(VideoCacheStore cache, CacheEntry entry) throws IOException {
            // The read resumes at the cached length. A missing entry starts at byte 0 and is
            // created from the response below.
            int from = entry == null ? 0 : entry.cachedLength();
            Response response = open(key, urls, from, call);
            if (!HttpUtils.isValidVideoResponse(response, false, true)) {
                response.close();
                return false;
            }
            // A server that ignores the range sends the whole file: start the entry again.
            if (entry != null && from > 0 && response.code() != 206) {
                // A fresh entry keeps the known type and length.
                entry = new CacheEntry(key, entry.contentType, entry.contentLength, VideoCacheSettings.TASK_VIDEO);
                cache.put(entry);
            }
            if (entry == null) {
                entry = HttpUtils.getOrCreateResource(response, cache, key, VideoCacheSettings.TASK_VIDEO);
                if (entry == null) {
                    response.close();
                    return false;
                }
            }
            append(key, entry, response, null);
            // Returns false when the stream ended before the whole video was cached.
            return entry.isComplete();
        }

        private void reportError(IOException ex, CacheEntry entry, long start) {
            VideoCacheListener listener = VideoCacheSettings.listener;
            if (listener == null) {
                return;
            }
            int total = entry == null ? 0 : entry.contentLength;
            int cached = entry == null ? 0 : entry.cachedLength();
            String path = entry == null ? null : entry.getFile().getPath();
            String name = entry == null ? null : entry.getFile().getName();
            // remainLength is the full length minus the cached bytes. For example, total 1000 with
            // 300 cached reports 700. The url given is always the first one, whichever url was
            // being read.
            listener.onDownloadError(false, ex, total - cached, System.currentTimeMillis() - start, total, key, name, path, urls.length > 0 ? urls[0] : null);
        }
    }
}
