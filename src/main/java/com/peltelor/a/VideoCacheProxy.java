/*
 * Runs a loopback HTTP server that players connect to through urls made by getProxyUrl. A daemon
 * thread accepts connections, and each one is served on a pooled thread. A request names the
 * video's key and its source urls and may carry a Range header; serving it cancels that key's
 * preload. Bytes already cached are sent from the file, and the rest is fetched through
 * VideoCacheDownloader. Fetched bytes are appended to the cache only when the answer starts
 * exactly at the file's end and this request wins the key's writer slot; otherwise they are passed
 * through. Every request whose video has an entry is reported to the listener when it ends.
 */
package com.peltelor.a;

import android.net.Uri;

import com.peltelor.network.HttpUtils;
import com.peltelor.proxy.cache.CacheEntry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Response;

/**
 * The local proxy players read videos through: it answers from the cache what is cached, reads the
 * rest from the video's urls and caches it on the way.
 * A proxy url is http://127.0.0.1:port/&lt;key&gt;?&lt;url&gt;&amp;&lt;url&gt;..., each part url-encoded.
 */
public class VideoCacheProxy {
    private static final String LOCALHOST = "127.0.0.1";
    private static final VideoCacheProxy sInstance = new VideoCacheProxy();

    /**
     * Each accepted connection gets its own thread from this pool, so a slow player doesn't block
     * the others.
     */
    private final ExecutorService clients = Executors.newCachedThreadPool();
    /**
     * Null until start succeeds; getProxyUrl reads it without the lock, hence volatile.
     */
    private volatile ServerSocket serverSocket;

    private VideoCacheProxy() {
    }

    public static VideoCacheProxy getInstance() {
        return sInstance;
    }

    /**
     * Starts the proxy on a free local port; does nothing when it runs already.
     */
    public synchronized void start() {
        if (serverSocket != null) {
            return;
        }
        try {
            // Port 0 lets the system pick a free port; binding to loopback accepts connections
            // from this device only.
            final ServerSocket socket = new ServerSocket(0, 16, InetAddress.getByName(LOCALHOST));
            serverSocket = socket;
            Thread acceptor = new Thread(new Runnable() {
                @Override
                public void run() {
                    accept(socket);
                }
            }, "vc_proxy");
            acceptor.setDaemon(true);
            acceptor.start();
            VideoCacheSettings.log("proxy on port " + socket.getLocalPort());
        } catch (IOException e) {
            // On failure serverSocket stays null, so getProxyUrl keeps returning keys and start
            // can be called again.
            e.printStackTrace();
        }
    }

    /**
     * The url to play key's video through the proxy, or key itself while the cache is off or the
     * proxy not started.
     */
    public String getProxyUrl(String key, String[] urls) {
        ServerSocket socket = serverSocket;
        List<String> httpUrls = HttpUtils.filterHttpUrls(urls);
        if (!VideoCacheSettings.enabled || VideoCacheSettings.cache == null || socket == null || httpUrls == null) {
            // Without a usable http url, the proxy isn't used and the key is handed back
            // unchanged.
            return key;
        }
        return "http://" + LOCALHOST + ":" + socket.getLocalPort() + "/" + Uri.encode(key) + "?"
                + HttpUtils.buildQueryString(httpUrls.toArray(new String[0]));
    }

    private void accept(ServerSocket socket) {
        // The loop runs for the socket's lifetime; a failed accept is logged and the next
        // connection is awaited.
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                clients.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            serve(client);
                        } catch (IOException e) {
                            VideoCacheSettings.log("proxy request ended: " + e.getMessage());
                        } finally {
                            // The socket is closed whether serving ended normally or with an
                            // error.
                            HttpUtils.closeQuietly(client);
                        }
                    }
                });
            } catch (IOException e) {
                VideoCacheSettings.log("proxy accept fail: " + e.getMessage());
            }
        }
    }

    private void serve(Socket client) throws IOException {
        // ISO-8859-1 maps each byte to one char, so header text is read without decoding errors.
        BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
        String requestLine = reader.readLine();
        if (requestLine == null) {
            return;
        }
        String range = null;
        String line;
        // Headers are read up to the blank line that ends them; only Range is kept.
        while ((line = reader.readLine()) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Range")) {
                range = line.substring(colon + 1).trim();
            }
        }
        OutputStream out = client.getOutputStream();
        String[] parts = requestLine.split(" ");
        // The request target is the second token, e.g. "/key?url1&url2" in "GET /key?url1&url2
        // HTTP/1.1".
        Uri uri = parts.length > 1 ? Uri.parse(parts[1]) : null;
        String path = uri == null ? null : uri.getPath();
        String query = uri == null ? null : uri.getEncodedQuery();
        // The path needs at least one character after the slash to name a key, and a query to list
        // the urls.
        if (path == null || path.length() < 2 || query == null) {
            writeStatus(out, "400 Bad Request");
            return;
        }
        String key = path.substring(1);
        String[] encodedUrls = query.split("&");
        List<String> urlList = new ArrayList<>();
        for (String encoded : encodedUrls) {
            // Each url was encoded on its own by getProxyUrl, so splitting on '&' before decoding
            // keeps any '&' inside a url.
            urlList.add(Uri.decode(encoded));
        }
        List<String> httpUrls = HttpUtils.filterHttpUrls(urlList.toArray(new String[0]));
        if (httpUrls == null) {
            writeStatus(out, "400 Bad Request");
            return;
        }
        String[] urls = httpUrls.toArray(new String[0]);
        int start = rangeStart(range);

        // A preload of this video stops: the player's own reads cache it now.
        VideoCacheDownloader.getInstance().cancelPreload(key);
        VideoCacheStore cache = VideoCacheSettings.cache;
        CacheEntry entry = cache.get(key, VideoCacheSettings.TASK_VIDEO);
        int cachedAtStart = entry == null ? 0 : entry.cachedLength();
        boolean cacheHit = false;
        boolean success = false;
        try {
            // A start at or past the known length gets 416 before any network read.
            if (entry != null && start >= entry.contentLength) {
                writeStatus(out, "416 Range Not Satisfiable");
                return;
            }
            // Part of the answer is cached. For example, with length 1000, 400 cached and start
            // 100, bytes 100 to 399 come from the file and the rest is read from 400 on.
            if (entry != null && start < cachedAtStart) {
                cacheHit = true;
                out.write(HttpUtils.buildResponseHeaders(entry, start).getBytes(StandardCharsets.ISO_8859_1));
                int pos = copyFromFile(entry, start, out);
                if (pos < entry.contentLength) {
                    readRest(key, urls, entry, pos, out);
                }
            } else {
                Response response;
                try {
                    response = VideoCacheDownloader.getInstance().open(key, urls, start, null);
                } catch (IOException ex) {
                    writeStatus(out, "502 Bad Gateway");
                    // Rethrown after the 502 so the finally block reports the request as failed.
                    throw ex;
                }
                // An entry is created only from a valid answer to a request from byte 0.
                if (entry == null && start == 0 && HttpUtils.isValidVideoResponse(response, false, true)) {
                    entry = HttpUtils.getOrCreateResource(response, cache, key, VideoCacheSettings.TASK_VIDEO);
                }
                // Only a 200 for a start of 0, or a 206 for a later start, has a body that begins
                // at start.
                boolean fromStart = start == 0 ? response.code() == 200 : response.code() == 206;
                // Caching also needs start to equal the cached length, so append's writes at the
                // file's end line up. For example, with 400 cached, a request from 400 answered
                // 206 is cached.
                if (entry != null && fromStart && start == entry.cachedLength() && VideoCacheDownloader.getInstance().acquireWriter(key)) {
                    try {
                        out.write(HttpUtils.buildResponseHeaders(entry, start).getBytes(StandardCharsets.ISO_8859_1));
                        VideoCacheDownloader.getInstance().append(key, entry, response, out);
                    } finally {
                        VideoCacheDownloader.getInstance().releaseWriter(key);
                    }
                } else {
                    passThrough(response, out);
                }
            }
            out.flush();
            success = true;
        } finally {
            VideoCacheListener listener = VideoCacheSettings.listener;
            if (listener != null && entry != null) {
                // remainBytes uses the cached length after this request; downloadedBytes is what
                // was cached when it came in.
                listener.onProxyRequestFinished(success, key, cacheHit, entry.contentLength - entry.cachedLength(), entry.contentLength,
                        cachedAtStart, -1, range, entry.getFile());
            }
        }
    }

    /**
     * Reads the part past the cached bytes and sends it on, caching it when nobody else writes
     * this video's file.
     */
    private void readRest(String key, String[] urls, CacheEntry entry, int pos, OutputStream out) throws IOException {
        Response response = VideoCacheDownloader.getInstance().open(key, urls, pos, null);
        // Only a 206 can follow bytes already sent; a 200 would restart the video at byte 0.
        if (response.code() != 206) {
            response.close();
            throw new IOException("no range answer for " + key);
        }
        // The cached length is checked again because another writer may have grown the file while
        // it was being copied.
        if (entry.cachedLength() == pos && VideoCacheDownloader.getInstance().acquireWriter(key)) {
            try {
                VideoCacheDownloader.getInstance().append(key, entry, response, out);
            } finally {
                VideoCacheDownloader.getInstance().releaseWriter(key);
            }
        } else {
            copyBody(response, out);
        }
    }

    /**
     * Sends the cached bytes from start on; returns the position reached.
     */
    private static int copyFromFile(CacheEntry entry, int start, OutputStream out) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        try (RandomAccessFile file = new RandomAccessFile(entry.getFile(), "r")) {
            // The end is read once, so bytes appended during the copy are not sent here; readRest
            // fetches them from pos.
            int end = (int) file.length();
            file.seek(start);
            int pos = start;
            while (pos < end) {
                int n = file.read(buffer, 0, Math.min(buffer.length, end - pos));
                if (n <= 0) {
                    break;
                }
                out.write(buffer, 0, n);
                pos += n;
            }
            return pos;
        }
    }

    private static void passThrough(Response response, OutputStream out) throws IOException {
        String head = HttpUtils.toRawHttpResponse(response);
        // A response with no raw head gets a 502.
        if (head == null) {
            response.close();
            writeStatus(out, "502 Bad Gateway");
            return;
        }
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        copyBody(response, out);
    }

    private static void copyBody(Response response, OutputStream out) throws IOException {
        byte[] buffer = new byte[16 * 1024];
        try (InputStream in = response.body().byteStream()) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            response.close();
        }
    }

    private static void writeStatus(OutputStream out, String status) throws IOException {
        // An empty body with Connection: close, so the player stops waiting for more.
        out.write(("HTTP/1.1 " + status + HttpUtils.CRLF + "Content-Length: 0" + HttpUtils.CRLF
                + "Connection: close" + HttpUtils.CRLF + HttpUtils.CRLF).getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }

    /**
     * The first byte asked for by a "bytes=N-..." range; 0 for none or any other form.
     */
    private static int rangeStart(String range) {
        if (range == null) {
            return 0;
        }
        String value = range.toLowerCase(Locale.US);
        if (!value.startsWith("bytes=")) {
            return 0;
        }
        int dash = value.indexOf('-');
        // Only a range with a number before the dash gives a start. For example, "bytes=100-"
        // gives dash 9 and start 100, while "bytes=-500" has its dash at 6 and gives 0.
        return dash > 6 ? HttpUtils.parseInt(value.substring(6, dash).trim()) : 0;
    }
}
