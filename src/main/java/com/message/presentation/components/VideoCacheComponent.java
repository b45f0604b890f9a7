/*
 * Sets up an on-disk video cache that is served through VideoCacheProxy, and queues preload and
 * cancel requests on its own background thread. onCreate builds a store in the external video
 * directory capped at MAX_CACHE_SIZE, sets the global cache settings and listener, starts the
 * proxy, then starts the queue thread. If the store can't be made it returns early and none of
 * that happens. preloadUrl, preloadUrlAt and cancelUrl post work to the thread and do nothing
 * while its handler is null, while getProxyUrl calls the proxy directly.
 */
package com.message.presentation.components;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;

import com.message.presentation.util.FileUtils;
import com.message.presentation.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * 视频本地缓存功能
 */
public class VideoCacheComponent extends AppComponent {
    /**
     * 100 * 1024 * 1024 = 104857600 bytes, which fits in int arithmetic before widening to long.
     */
    static final long MAX_CACHE_SIZE = 100 * 1024 * 1024;
    private static final String LOG_TAG = "VideoCacheComponent";
    /**
     * Used for all three downloader timeouts, i.e. 30 s each.
     */
    private static final int TIMEOUT_MS = 30000;

    private com.peltelor.a.VideoCacheProxy proxyServer;

    private Context context;
    private HandlerThread cacheThread;
    private Handler cacheHandler;

    private VideoCacheComponent() {

    }

    public static VideoCacheComponent create() {
        return new VideoCacheComponent();
    }

    @Override
    public void onCreate(Context context) {

        this.context = context;
        // Registered before the early return below, so onDestroy's unregister matches even when no
        // cache was created.
        context.registerComponentCallbacks(this);

        com.peltelor.a.VideoCacheStore cache = createCacheSafely();
        if (cache == null) {
            return;
        }

        com.peltelor.a.VideoCacheSettings.setEnabled(true);

        com.peltelor.a.VideoCacheSettings.setDebug(false);

        // Preloads run on a single thread.
        com.peltelor.a.VideoCacheSettings.setPreloadThreads(1);

        com.peltelor.a.VideoCacheSettings.setListener(new com.peltelor.a.VideoCacheListener() {

            @Override
            public void onPreloadFinished(boolean success, String url, int downloadTimes, long totalBytes) {
            }

            @Override
            public void onDownloadError(boolean isSuccess, IOException e, int remainLength, long downloadTimes, long totalBytes, String megId, String fileName, String file, String extra) {
            }

            @Override
            public void onProxyRequestFinished(boolean success, String key, boolean cacheHit, int remainBytes, int totalBytes, int downloadedBytes, int defaultBytesIfNotSupportRange, String extra, File file) {
                LogManager.info("sun_cache", "key = " + key + ";cacheHit = " + cacheHit + ";remainLength = " + remainBytes + ";totalLength = " + totalBytes + ";cacheLength = " + downloadedBytes);
            }

            @Override
            public void onRangeNotSatisfiable(JSONObject extra) {
                LogManager.debug(LOG_TAG, "on416 extra:" + extra);
            }

            @Override
            public void onPreloadCancelled(boolean b, String s, int i, int i1) {

            }

            @Override
            public void onDownloadProgress(boolean b, String s, int total, int percent, File file) {
                // Logs percent / total * 100 as an int, e.g. percent 50 with total 200 logs 25. A
                // total of 0 throws nothing, since float division gives infinity or NaN before the
                // cast.
                LogManager.info("sun_video", "key = " + s + ";" + (int) ((float) percent / total * 100f));

            }
        });

        // Failures while attaching the cache or setting timeouts are swallowed, and the proxy is
        // started regardless.
        try {
            com.peltelor.a.VideoCacheSettings.setCache(cache, context);
            com.peltelor.a.VideoCacheDownloader.getInstance().setTimeouts(TIMEOUT_MS, TIMEOUT_MS, TIMEOUT_MS);
        } catch (Exception e) {
        }
        com.peltelor.a.VideoCacheProxy.getInstance().start();
        // One looper thread runs posted requests in the order they were posted, so a cancel posted
        // after a preload runs after it.
        cacheThread = new HandlerThread("vc_queue_t");
        cacheThread.start();
        cacheHandler = new Handler(cacheThread.getLooper());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onDestroy() {

        context.unregisterComponentCallbacks(this);
        // the thread is only started when the cache could be created
        if (cacheThread != null) {
            cacheThread.quit();
        }
    }

    /**
     * A URL counts only if it parses, passes CacheUrlFilter and has a host that
     * StringUtils.isEmpty does not reject; a malformed URL returns false.
     */
    private boolean isCacheableUrl(String url) {

        try {
            URL urlObj = new URL(url);

            return com.peltelor.a.b.CacheUrlFilter.isCacheable(url) && !StringUtils.isEmpty(urlObj.getHost());
        } catch (MalformedURLException ignore) {
            return false;
        }
    }

    public void preloadUrl(String url) {
        if (!isCacheableUrl(url)) {
            return;
        }

        // The handler is null before onCreate or when the cache could not be created; the request
        // is then dropped.
        if (cacheHandler != null) {
            cacheHandler.post(() -> doPreload(url));
        }
    }

    private static void doPreload(String url) {
        com.peltelor.a.VideoCacheDownloader.getInstance().preload(url, new String[]{url});
    }

    /**
     * Same as preloadUrl, but also passes index to the downloader's indexed preload.
     */
    public void preloadUrlAt(int index, String url) {
        if (!isCacheableUrl(url)) {
            return;
        }

        if (cacheHandler != null) {
            cacheHandler.post(() -> doPreloadAt(index, url));
        }
    }

    private static void doPreloadAt(int index, String url) {
        com.peltelor.a.VideoCacheDownloader.getInstance().preload(index, url, new String[]{url});
    }

    /**
     * Not filtered by isCacheableUrl, so any URL's cancel is posted.
     */
    public void cancelUrl(String url) {
        if (cacheHandler != null) {
            cacheHandler.post(() -> doCancel(url));
        }
    }

    private static void doCancel(String url) {
        com.peltelor.a.VideoCacheDownloader.getInstance().cancelPreload(url);
    }

    /**
     * Doesn't go through the queue thread, so it works even when the handler is null; the result
     * comes from the proxy.
     */
    public String getProxyUrl(String url) {
        return com.peltelor.a.VideoCacheProxy.getInstance().getProxyUrl(url, new String[]{url});
    }

    /**
     * Returns null when external storage is not mounted or the store constructor throws
     * IOException; the mkdirs result is not checked.
     */
    private static com.peltelor.a.VideoCacheStore createCacheSafely() {
        com.peltelor.a.VideoCacheStore ret = null;

        if (FileUtils.isExternalStorageMounted()) {
            File dir = FileUtils.getVideoDir();
            if (!dir.exists()) {
                dir.mkdirs();
            }

            try {
                ret = new com.peltelor.a.VideoCacheStore(dir);
                ret.limitSize(MAX_CACHE_SIZE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }
}
