/*
 * Builds the app's shared HTTP stack: two OkHttp clients with the same auth interceptor and
 * timeouts, and a Retrofit instance bound to the second one, wrapped with that client in an
 * ApiProvider for callers. onCreate builds everything through initClients, and onCreateInThread
 * turns on cookie acceptance in the WebView CookieManager. setApiClient rebuilds Retrofit and the
 * provider so neither keeps the replaced client, while setHttpClient swaps only the plain client.
 * createClientWith and createRetrofit derive new objects from the current api client, so they need
 * onCreate to have run first.
 */
package com.message.presentation.components;

import android.content.Context;
import android.webkit.CookieManager;

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory;
import com.message.presentation.app.PresentationApp;
import com.message.presentation.util.AppConstants;
import com.message.presentation.util.GsonUtil;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiComponent extends AppComponent {
    public static final String TAG = "ApiComponent";
    public static final int CONNECT_TIMEOUT_MS = 10000;
    public static final int READ_TIMEOUT_MS = 10000;

    /**
     * httpClient has only the auth interceptor; apiClient also runs ApiMonitorInterceptor and is
     * the one every Retrofit instance here uses.
     */
    private OkHttpClient httpClient;
    private OkHttpClient apiClient;
    private Retrofit retrofit;
    private ApiProvider apiProvider;

    /**
     * Private, so instances come only from create().
     */
    private ApiComponent() {
    }

    public static ApiComponent create() {
        return new ApiComponent();
    }

    @Override
    public void onCreate(Context context) {
        initClients();
    }

    @Override
    public void onCreateInThread() {
        enableCookies();
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Order matters: buildRetrofit passes apiClient to Retrofit and ApiProvider, so the clients
     * must exist first.
     */
    void initClients() {
        buildHttpClients();
        buildRetrofit();
    }

    private void buildHttpClients() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The URL is rebuilt with its own scheme and host, so it ends up the same; the real effect
        // is attaching the Authorization header.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request origin = chain.request();

                HttpUrl.Builder urlBuilder = origin.url().newBuilder()
                        .scheme(origin.url().scheme())
                        .host(origin.url().host());

                Request.Builder newBuilder = origin.newBuilder()
                        .method(origin.method(), origin.body())
                        .url(urlBuilder.build());

                // The session is checked on each request, so logging in or out takes effect
                // without rebuilding any client. The token is sent as stored, with no scheme
                // prefix added.
                if (ApiManager.userSession.isLoggedIn()) {
                    newBuilder.header("Authorization", ApiManager.userSession.getBean().getToken());
                }

                return chain.proceed(newBuilder.build());
            }
        });
        // Both timeouts are 10000 ms (10 s); failed connections are retried, and only HTTP/1.1 is
        // offered.
        builder.connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)// 设置读取数据超时
                .retryOnConnectionFailure(true)
                .protocols(Collections.singletonList(Protocol.HTTP_1_1));
        // httpClient is built before the monitor interceptor is added to the same builder, so only
        // apiClient runs it, after the auth interceptor.
        httpClient = builder.build();
        apiClient = builder
                .addInterceptor(new ApiMonitorInterceptor())
                .build();
    }

    /**
     * Each call makes a new Retrofit and a new ApiProvider, so callers holding the old provider
     * keep the old client.
     */
    private void buildRetrofit() {
        retrofit = new Retrofit.Builder()
                .baseUrl(AppConstants.serverUrl)
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.getGson()))
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .client(apiClient).build();
        apiProvider = new ApiProvider(retrofit, apiClient);
    }

    public ApiProvider getApiProvider() {
        return apiProvider;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Each call returns a new client with apiClient's settings and interceptors; the given one is
     * added as a network interceptor, so it sees requests after the application interceptors,
     * Authorization header included. apiClient itself is unchanged.
     */
    public OkHttpClient createClientWith(Interceptor interceptor) {
        return apiClient.newBuilder().
                addNetworkInterceptor(interceptor).
                build();
    }

    /**
     * Retrofit and ApiProvider are not rebuilt, since neither uses httpClient.
     */
    public void setHttpClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public void setApiClient(OkHttpClient apiClient) {
        this.apiClient = apiClient;
        buildRetrofit();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * Same converter, call adapter and client as buildRetrofit, with the given base URL; the
     * result is not stored.
     */
    public Retrofit createRetrofit(String url) {
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create(GsonUtil.getGson()))
                .addCallAdapterFactory(CoroutineCallAdapterFactory.create())
                .client(apiClient).build();
    }

    /**
     * Any Throwable from CookieManager is swallowed and null is returned; onCreateInThread ignores
     * the result.
     */
    @SuppressWarnings("UnusedReturnValue")
    private static CookieManager enableCookies() {

        CookieManager cookieManager = null;
        try {
            cookieManager = CookieManager.getInstance();
            if (!cookieManager.acceptCookie()) {
                cookieManager.setAcceptCookie(true);
            }
        } catch (Throwable t) {
        }

        return cookieManager;
    }

    /**
     * Cache of 10L * 1024 * 1024 = 10485760 bytes in the app cache directory's "responses" folder;
     * null is returned if the constructor throws.
     */
    public Cache createCache() {
        File cacheDir = new File(PresentationApp.getInstance().getApplication().getCacheDir(), "responses");

        Cache cache = null;
        try {
            cache = new Cache(cacheDir, 10L * 1024L * 1024L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cache;
    }

}
