/*
 * Static helpers for a local proxy that serves cached video over HTTP. They turn an OkHttp
 * response into a raw status line and header block, build 200 or 206 headers for serving a cached
 * entry, and compute Range values and total content length. They also check that an upstream
 * response looks like a video that supports byte ranges. getOrCreateResource uses contentLength
 * and the Content-Type header to add a new CacheEntry to a CacheStore, and does so only when both
 * are known. The thread helpers share one main-thread Handler and a one-thread background
 * executor, and the close helpers swallow every failure so cleanup code cannot throw.
 */
package com.peltelor.network;

import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.peltelor.proxy.cache.CacheEntry;
import com.peltelor.proxy.cache.CacheStore;

import java.io.Closeable;
import java.io.File;
import java.io.FilenameFilter;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.Headers;
import okhttp3.Response;

public final class HttpUtils {
    public static final String CRLF = "\r\n";
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public static final String HEADER_KEY = "Vpwp-Key";
    public static final String HEADER_FLAG = "Vpwp-Flag";
    public static final String HEADER_MP_RANGE = "Vpwp-Mp-Range";
    public static final String HEADER_TYPE = "Vpwp-Type";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * With a core size of 0 and an unbounded queue, the pool never grows past one worker, so
     * background tasks run one at a time in the order they were submitted, and the idle worker
     * exits after 60 seconds.
     */
    private static final ExecutorService backgroundExecutor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>());

    private HttpUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignore) {
            }
        }
    }

    public static void closeQuietly(ServerSocket serverSocket) {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (Throwable ignore) {
            }
        }
    }

    public static void closeQuietly(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Before closing, the file descriptor is synced so that bytes written to the cache file reach
     * storage.
     */
    public static void closeQuietly(RandomAccessFile f) {
        if (f != null) {
            try {
                f.getFD().sync();
                f.close();
            } catch (Throwable ignore) {
            }
        }
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * Returns 0 for null, empty or non-numeric input.
     */
    public static int parseInt(String intString) {
        return parseIntOrDefault(intString, 0);
    }

    /**
     * Any value that Integer.parseInt rejects falls back to the default, for example "12a" or a
     * number beyond the int range such as "3000000000".
     */
    public static int parseIntOrDefault(String intString, int defaultValue) {
        if (TextUtils.isEmpty(intString)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(intString);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Returns null for a missing response or any non-2xx response. The protocol's text form, such
     * as "http/1.1", is uppercased to "HTTP/1.1" for the status line. Hop-by-hop headers are
     * dropped and "Connection: close" is added, so the client does not try to reuse the socket,
     * and the final empty CRLF ends the header block.
     */
    public static String toRawHttpResponse(Response response) {
        if (response == null || !response.isSuccessful()) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(response.protocol().toString().toUpperCase());
        builder.append(' ');
        builder.append(response.code());
        builder.append(' ');
        builder.append(response.message());
        builder.append(HttpUtils.CRLF);
        Headers headers = HttpUtils.stripHopByHopHeaders(response.headers());
        if (headers != null) {
            int size = headers.size();
            for (int i = 0; i < size; i++) {
                builder.append(headers.name(i)).append(": ").append(headers.value(i)).append(HttpUtils.CRLF);
            }
        }
        builder.append("Connection: close").append(HttpUtils.CRLF);
        builder.append(HttpUtils.CRLF);
        return builder.toString();
    }

    public static String rangeHeaderValue(int range0, int range1) {
        String spec = rangeSpec(range0, range1);
        return spec == null ? null : ("bytes=" + spec);
    }

    /**
     * The cases run in order. (0, 99) gives "0-99", (100, -1) gives "100-", and (-1, 500) gives
     * "-500". (0, -1) gives null, because a start of 0 with no end means the whole file, so no
     * Range header is needed.
     */
    public static String rangeSpec(int range0, int range1) {
        if (range0 >= 0 && range1 > 0) {
            return range0 + "-" + range1;
        }
        if (range0 > 0) {
            return range0 + "-";
        }
        if (range0 < 0 && range1 > 0) {
            return "-" + range1;
        }

        return null;
    }

    /**
     * Keeps only the http and https entries in their input order, and returns null instead of an
     * empty list.
     */
    public static List<String> filterHttpUrls(String... urls) {
        if (urls == null || urls.length == 0) {
            return null;
        }
        List<String> http = new ArrayList<>(urls.length);
        for (String url : urls) {
            if (isHttpUrl(url)) {
                http.add(url);
            }
        }
        return !http.isEmpty() ? http : null;
    }

    /**
     * gapLen is the byte offset where the client's range starts. If it is 0 or less, a full 200 is
     * sent. If contentLength is 1000 and gapLen is 400, the result is "Content-Range: bytes
     * 400-999/1000" with Content-Length 600.
     */
    public static String buildResponseHeaders(CacheEntry f, int gapLen) {
        StringBuilder builder = new StringBuilder();
        if (gapLen <= 0) {
            builder.append("HTTP/1.1 200 OK");
            builder.append(CRLF);
        } else {
            builder.append("HTTP/1.1 206 Partial Content");
            builder.append(CRLF);
        }
        builder.append("Accept-Ranges: bytes");
        builder.append(CRLF);
        builder.append("Content-Type: ");
        builder.append(f.contentType);
        builder.append(HttpUtils.CRLF);
        if (gapLen <= 0) {
            builder.append("Content-Length: ");
            builder.append(f.contentLength);
            builder.append(HttpUtils.CRLF);
        } else {
            builder.append("Content-Range: bytes ");
            builder.append(gapLen).append("-").append(f.contentLength - 1).append("/").append(f.contentLength);
            builder.append(HttpUtils.CRLF);
            builder.append("Content-Length: ");
            builder.append(f.contentLength - gapLen);
            builder.append(HttpUtils.CRLF);
        }
        builder.append("Connection: close");
        builder.append(HttpUtils.CRLF);
        builder.append(HttpUtils.CRLF);
        return builder.toString();
    }

    /**
     * The result is always at least 1. On API 17 and later the JVM count is used. Before that, the
     * regex counts directories such as cpu0 and cpu1 and skips entries such as cpufreq and
     * cpuidle.
     */
    public static int cpuCount() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Math.max(Runtime.getRuntime().availableProcessors(), 1);
        }
        // Older releases: count the cpuN directories in sysfs
        int cpuCount = 1;
        try {
            File cpuInfo = new File("/sys/devices/system/cpu/");
            if (cpuInfo.exists()) {
                File[] cpuNames = cpuInfo.listFiles(new FilenameFilter() {
                    private Pattern cpuDirPattern = Pattern.compile("^cpu[0-9]+$");

                    @Override
                    public boolean accept(File file, String s) {
                        return cpuDirPattern.matcher(s).matches();
                    }
                });
                if (cpuNames != null) {
                    cpuCount = Math.max(cpuNames.length, 1);
                }
            }
        } catch (Throwable ex) {
            // ignore
        }
        return cpuCount;
    }

    /**
     * For a 200 the total comes from Content-Length, and for a 206 it is the number after the last
     * '/' in Content-Range, as in the example below, which yields 33887174. Every other case gives
     * -1, including other status codes, a trailing '/', a "*" total, or a total too large for an
     * int.
     */
    public static int contentLength(Response response) {
        if (response == null) {
            return -1;
        }
        if (response.code() == 200) {
            return HttpUtils.parseIntOrDefault(response.header("Content-Length", null), -1);
        }
        if (response.code() == 206) {
            // e.g. "Content-Range: bytes 0-33887173/33887174"
            String contentRange = response.header("Content-Range", null);
            if (!TextUtils.isEmpty(contentRange)) {
                int index = contentRange.lastIndexOf("/");
                // Requiring at least one character after the slash stops substring from returning
                // an empty string for a value such as "bytes 0-9/".
                if (index >= 0 && index < contentRange.length() - 1) {
                    return HttpUtils.parseIntOrDefault(contentRange.substring(index + 1), -1);
                }
            }
        }

        return -1;
    }

    /**
     * The checks run in order and return on the first failure: success status, a video-like
     * Content-Type, a positive total length, and then, only if asked, "bytes" in Accept-Ranges and
     * a readable body stream.
     */
    public static boolean isValidVideoResponse(Response response, boolean needAcceptRange, boolean checkBody) {
        if (response == null) {
            return false;
        }
        if (!response.isSuccessful()) {
            return false;
        }
        // check Content-Type
        String contentType = response.header("Content-Type", null);
        if (!isVideoContentType(contentType)) {
            return false;
        }
        if (HttpUtils.contentLength(response) <= 0) {
            return false;
        }
        if (needAcceptRange) {
            String acceptRanges = response.header("Accept-Ranges", null);
            if (acceptRanges == null || !acceptRanges.contains("bytes")) {
                return false;
            }
        }
        if (checkBody) {
            if (response.body() == null || response.body().byteStream() == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Matches any "video/" type, the two octet-stream types only as exact strings, and any type
     * containing "mp4", such as "audio/mp4". "application/octet-stream; charset=x" is not matched,
     * because a parameter breaks the exact comparison.
     */
    public static boolean isVideoContentType(String contentType) {
        return contentType != null && (contentType.startsWith("video/") || "application/octet-stream".equals(contentType) || "binary/octet-stream".equals(contentType) || contentType.contains("mp4"));
    }

    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * A task submitted on the main thread goes to the single background worker. On any other
     * thread it runs synchronously on the caller before this returns.
     */
    public static void runOnBackground(Runnable runnable) {
        if (runnable != null) {
            if (isMainThread()) {
                backgroundExecutor.execute(runnable);
            } else {
                runnable.run();
            }
        }
    }

    /**
     * If the caller is already on the main thread, the task runs inline. Otherwise it is queued on
     * the main looper and runs later.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (runnable != null) {
            if (isMainThread()) {
                runnable.run();
            } else {
                mainHandler.post(runnable);
            }
        }
    }

    /**
     * Edits a builder copy, so the caller's Headers are left unchanged. Header names are read from
     * the original. For example, "Connection: close, X-Foo" removes X-Foo, and then Connection
     * itself is removed. Host and Keep-Alive are always removed.
     */
    public static Headers stripHopByHopHeaders(Headers headers) {
        if (headers == null) {
            return null;
        }

        Headers.Builder copy = headers.newBuilder();
        copy.removeAll("Host");
        copy.removeAll("Keep-Alive");

        List<String> connHeaders = headers.values("Connection");
        if (connHeaders != null && !connHeaders.isEmpty()) {
            for (String conn : connHeaders) {
                if (conn == null) {
                    continue;
                }
                List<String> cons = splitHeaderTokens(conn);
                if (cons == null) {
                    continue;
                }
                for (String con : cons) {
                    copy.removeAll(con);
                }
            }
        }
        copy.removeAll("Connection");

        connHeaders = headers.values("Proxy-Connection");
        if (connHeaders != null && !connHeaders.isEmpty()) {
            for (String conn : connHeaders) {
                if (conn == null) {
                    continue;
                }
                List<String> cons = splitHeaderTokens(conn);
                if (cons == null) {
                    continue;
                }
                for (String con : cons) {
                    copy.removeAll(con);
                }
            }
        }
        copy.removeAll("Proxy-Connection");

        return copy.build();
    }

    /**
     * Splits on commas and trims each piece. For example, "a, ,b" becomes [a, b]. Returns null
     * when no non-blank token remains.
     */
    private static List<String> splitHeaderTokens(String commaSeparatedTokens) {
        if (TextUtils.isEmpty(commaSeparatedTokens)) {
            return null;
        }
        String[] tokens = commaSeparatedTokens.split(",");
        List<String> list = new ArrayList<>(tokens.length);
        for (String token : tokens) {
            if (TextUtils.isEmpty(token)) {
                continue;
            }
            token = token.trim();
            if (TextUtils.isEmpty(token)) {
                continue;
            }
            list.add(token);
        }
        return !list.isEmpty() ? list : null;
    }

    /**
     * Headers.of throws on invalid names or values. That failure is logged and turned into null,
     * the same result as for empty input.
     */
    public static Headers toHeaders(Map<String, String> headers) {
        if (headers == null || headers.isEmpty()) {
            return null;
        }
        try {
            return Headers.of(headers);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * First looks up the entry by url and task. The response is read only on a miss. A new entry
     * is created and stored only when the total length is positive and Content-Type is present.
     * Otherwise null is returned and nothing is cached.
     */
    public static CacheEntry getOrCreateResource(Response response, CacheStore fvCache, String url, int task) {
        CacheEntry srcF = fvCache.get(url, task);
        if (srcF == null) {
            int contentLength = HttpUtils.contentLength(response);
            String contentType = response.header("Content-Type", null);
            if (contentLength > 0 && !TextUtils.isEmpty(contentType)) {
                srcF = new CacheEntry(url, contentType, contentLength, task);
                fvCache.put(srcF);
            }
        }
        return srcF;
    }

    /**
     * Each argument is encoded as a whole, so any '=' or '&' inside it is escaped. For example,
     * "a=b" becomes "a%3Db". Arguments are then joined with '&'.
     */
    public static String buildQueryString(String... params) {
        if (params == null || params.length == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder(512);
        builder.append(Uri.encode(params[0]));
        for (int i = 1, size = params.length; i < size; i++) {
            builder.append('&');
            builder.append(Uri.encode(params[i]));
        }
        return builder.toString();
    }

    public static String getUserAgent() {
        return "vpwp/1.0";
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
}
