/*
 * Runs HTTPS requests for native code off the caller's thread and reports each outcome through
 * PIiLiveBaseJNI.PI_HttpsCallback, tagged with the caller's opaque value. httpsRequest validates
 * the request and queues work on a static cached pool. request then submits okHttpRequest as a
 * second task and waits at most timeout ms for it. okHttpRequest sets the interceptor's timeouts,
 * connects to server_ip while sending and verifying domain, and maps the response into an
 * HttpsResult.
 */
package com.ixnefen.ps_native;

import android.text.TextUtils;

import com.ixnefen.transcoder.PSLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpsUtils {
    public static final String TAG = "HttpsUtils";
    public static final String USER_AGENT = "user-agent";
    public static final String COLON = ":";
    public static final String HTTPS_PREFIX = "https://";
    public static final String HOST = "Host";
    public static final String ENCODING_KEY = "Content-Encoding";
    public static final String ENCODING_DEFAULT = "deflate";

    /**
     * One instance serves every call. okHttpRequest overwrites its three timeouts before each
     * request, so intercept applies whichever value was set most recently.
     */
    private DynamicTimeoutInterceptor mDynamicTimeoutInterceptor = new DynamicTimeoutInterceptor();
    private OkHttpClient mOkHttpClient = new OkHttpClient
            .Builder()
            .addInterceptor(mDynamicTimeoutInterceptor)
            .build();

    /**
     * Static and unbounded: each queued call holds one thread blocked in request and a second
     * running okHttpRequest.
     */
    private static ExecutorService sExecutorService = Executors.newCachedThreadPool();

    // netaddr ->https://203.0.113.10:443/v1/streams/add
    public int httpsRequest(final int timeout, final HttpsRequest httpsRequest, final long opaque) {
        PSLog.s(TAG, "httpsRequest timeout " + timeout + ", httpsRequest " + httpsRequest + ", opaque " + opaque);

        // Returns at once. -1 means nothing was queued and no callback follows; 0 means the result
        // arrives later through PI_HttpsCallback.
        if (!HttpsRequest.isValid(httpsRequest)) {
            PSLog.e(TAG, "httpsRequest is not valid");
            return -1;
        }

        sExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                request(timeout, httpsRequest, opaque);
            }
        });

        return 0;
    }

    private void request(final int timeout, final HttpsRequest httpsRequest, final long opaque) {
        Future<HttpsResult> future = sExecutorService.submit(new Callable<HttpsResult>() {
            @Override
            public HttpsResult call() throws Exception {
                return okHttpRequest(timeout, httpsRequest);
            }
        });

        try {
            HttpsResult httpsResult = future.get(timeout, TimeUnit.MILLISECONDS);
            PSLog.s(TAG, "httpsRequest finish " + httpsResult + ", opaque " + opaque);

            PIiLiveBaseJNI.PI_HttpsCallback(httpsResult, opaque);

        } catch (Exception e) {
            // Timeout, interruption and execution failures are handled alike. cancel(true)
            // interrupts the worker, and native code gets a RETURN_ERROR result with the same
            // opaque.
            PSLog.e(TAG, "HttpsRequest timeout " + e.toString());
            future.cancel(true);

            PIiLiveBaseJNI.PI_HttpsCallback(new HttpsResult(HttpsResult.RETURN_ERROR, 0, null, null, 0, 0), opaque);
        }
    }

    private HttpsResult okHttpRequest(final int timeout, final HttpsRequest httpsRequest) {

        mDynamicTimeoutInterceptor.setAllTypeTimeout(timeout);

        StringBuilder url = new StringBuilder(HTTPS_PREFIX)
                .append(httpsRequest.server_ip);
        if (httpsRequest.port != 0) {
            url.append(COLON)
                    .append(httpsRequest.port);
        }
        url.append(httpsRequest.uri);

        // Host carries domain because the URL names an IP address. User headers are appended
        // afterwards, so a repeated name adds another header line instead of replacing one.
        Headers.Builder headers = new Headers.Builder()
                .add(USER_AGENT, httpsRequest.UserAgent)
                .add(HOST, httpsRequest.domain);
        PSLog.e(TAG, "okHttpRequest userheader value=" + httpsRequest.UserHeader);
        final Map<String, String> kvMap = parse(httpsRequest.UserHeader);
        PSLog.e(TAG, "okHttpRequest userheader parse result=" + kvMap.toString());
        for (String key : kvMap.keySet()) {
            PSLog.e(TAG, "okHttpRequest add key " + key + " : " + kvMap.get(key));
            headers.add(key, kvMap.get(key));
        }
        PSLog.e(TAG, "okHttpRequest headers input=" + headers.build().toString());

        RequestBody requestBody = null;

        // A body is posted only when contentType parses as a media type and body is non-empty.
        // Otherwise the request stays a GET and body is ignored.
        if (httpsRequest.contentType != null &&
                MediaType.parse(httpsRequest.contentType) != null && httpsRequest.body != null && httpsRequest.body.length > 0) {
            requestBody = RequestBody.create(MediaType.parse(httpsRequest.contentType), httpsRequest.body);
        }

        // Because Accept-Encoding is set explicitly, OkHttp does not decompress transparently, and
        // a deflate body comes back as sent.
        Request.Builder requestBuider = new Request.Builder()
                .url(url.toString())
                .headers(headers.build())
                .header("Accept-Encoding", "deflate");

        if (requestBody != null) {
            requestBuider.post(requestBody);
        }
        Request request = requestBuider.build();

        PSLog.e(TAG, "okHttpRequest request: " + request.toString());
        // Requests go to the server IP rather than the domain, so the certificate is checked against the domain
        OkHttpClient client = mOkHttpClient.newBuilder()
                .hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier()
                                .verify(httpsRequest.domain, session);
                    }
                })
                .build();
        Response response = null;
        try {
            response = client.newCall(request).execute();
            String headerValue = response.header(ENCODING_KEY);
            PSLog.e(TAG, "okHttpRequest header value=" + headerValue);
            // Only an exact deflate header selects raw bytes, with contentLength taken from the
            // body (-1 if unknown). Any other value, including no header, decodes the body as
            // text.
            if (TextUtils.equals(headerValue, ENCODING_DEFAULT)) { //"deflate"
                return new HttpsResult(HttpsResult.RETURN_SUCESS, response.code(), null,
                        response.body().bytes(), response.body().contentLength(), HttpsResult.DEFAULT_ENCODING_VALUE);
            } else {
                return new HttpsResult(HttpsResult.RETURN_SUCESS, response.code(), response.body().string(), null, 0, 0);
            }

        } catch (IOException e) {
            // An I/O failure, including a socket timeout set by the interceptor, becomes
            // RETURN_ERROR with httpCode 0.
            PSLog.e(TAG, "okHttpRequest timeout " + e.toString());
            return new HttpsResult(HttpsResult.RETURN_ERROR, 0, null, null, 0, 0);
        }

    }

    /**
     * Splits on CRLF, then on the first colon only. For example, "A: 1", "B:x:y" and "C" as three
     * lines give A to " 1" and B to "x:y", and C is dropped. Values keep leading spaces, a
     * repeated key keeps its last value, and HashMap does not keep order.
     */
    private Map<String, String> parse(String userHeader) {
        Map<String, String> kvMap = new HashMap<>();
        if (userHeader == null)
            return kvMap;

        String splitter = "\r\n";

        String[] kvArray = userHeader.split(splitter);

        for (String kv : kvArray) {
            String[] temp = kv.split(COLON, 2);
            if (temp.length == 2 && temp[0] != null && temp[1] != null) {
                kvMap.put(temp[0], temp[1]);
            }
        }

        return kvMap;
    }

    /**
     * Reads its three millisecond fields on each request and applies them to the chain, so a
     * change affects the next call. A value of 0, the default, means no timeout in OkHttp.
     */
    public static class DynamicTimeoutInterceptor implements Interceptor {

        private int mConnectTimeout;
        private int mReadTimeout;
        private int mWriteTimeout;

        public void setConnectTimeout(int connectTimeout) {
            this.mConnectTimeout = connectTimeout;
        }

        public void setReadTimeout(int readTimeout) {
            this.mReadTimeout = readTimeout;
        }

        public void setWriteTimeout(int writeTimeout) {
            this.mWriteTimeout = writeTimeout;
        }

        public void setAllTypeTimeout(int timeout) {
            this.mConnectTimeout = timeout;
            this.mReadTimeout = timeout;
            this.mWriteTimeout = timeout;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            return chain
                    .withConnectTimeout(mConnectTimeout, TimeUnit.MILLISECONDS)
                    .withReadTimeout(mReadTimeout, TimeUnit.MILLISECONDS)
                    .withWriteTimeout(mWriteTimeout, TimeUnit.MILLISECONDS)
                    .proceed(request);
        }
    }

}
