// Stand-in for OkGo (com.lzy.okgo), an HTTP library no registry here serves: the set-up App.initOkgo
// calls, building the real OkHttp client that the app's requests (Api, RequestClient) then use.
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.store.PersistentCookieStore;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

public class OkGo {

    private static OkGo instance;
    private static Context context;

    /**
     * These 10 s defaults apply when the app sets no timeout, whereas OkGo's own default is 60 s.
     */
    private long connectTimeout = 10_000;
    private long readTimeout = 10_000;
    private long writeTimeout = 10_000;
    private CacheMode cacheMode;
    /**
     * How long a kept answer may stand in, in milliseconds; -1 for ever.
     */
    private long cacheTime = -1;
    private int retryCount;
    private PersistentCookieStore cookieStore;
    private OkHttpClient client;
    /**
     * Last good answer per request (method, URL, body), for REQUEST_FAILED_READ_CACHE.
     */
    private final Map<String, Kept> cache = new ConcurrentHashMap<>();

    public static void init(Application app) {
        context = app;
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public OkGo setConnectTimeout(long millis) {
        connectTimeout = millis;
        client = null;
        return this;
    }

    public OkGo setReadTimeOut(long millis) {
        readTimeout = millis;
        client = null;
        return this;
    }

    public OkGo setWriteTimeOut(long millis) {
        writeTimeout = millis;
        client = null;
        return this;
    }

    public OkGo setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    public OkGo setCacheTime(long millis) {
        cacheTime = millis;
        return this;
    }

    public OkGo setRetryCount(int count) {
        retryCount = count;
        return this;
    }

    public OkGo setCookieStore(PersistentCookieStore store) {
        cookieStore = store;
        client = null;
        return this;
    }

    /**
     * The client built from the settings above.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .addInterceptor(chain -> proceed(chain));
            if (cookieStore != null) {
                builder.cookieJar(cookieStore);
            }
            client = builder.build();
        }
        return client;
    }

    /**
     * Tries the request 1 + retryCount times; when all fail, answers from the cache if the mode
     * allows and a fresh enough answer is kept.
     */
    private Response proceed(okhttp3.Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String key = key(request);
        IOException failure = null;
        for (int i = 0; i <= retryCount; i++) {
            try {
                Response response = chain.proceed(request);
                if (!response.isSuccessful() || response.body() == null) {
                    return response;
                }
                MediaType type = response.body().contentType();
                byte[] bytes = response.body().bytes();
                // Kept answers live only in this map and are lost when the process ends; OkGo
                // itself keeps its cache in a database.
                cache.put(key, new Kept(type, bytes));
                return response.newBuilder().body(ResponseBody.create(type, bytes)).build();
            } catch (IOException e) {
                failure = e;
            }
        }
        Kept kept = cache.get(key);
        if (cacheMode == CacheMode.REQUEST_FAILED_READ_CACHE && kept != null
                && (cacheTime < 0 || System.currentTimeMillis() - kept.time <= cacheTime)) {
            return new Response.Builder().request(request).protocol(okhttp3.Protocol.HTTP_1_1).code(200)
                    .message("cache").body(ResponseBody.create(kept.type, kept.bytes)).build();
        }
        throw failure;
    }

    private static String key(Request request) throws IOException {
        Buffer body = new Buffer();
        if (request.body() != null && !(request.body() instanceof okhttp3.MultipartBody)) {
            request.body().writeTo(body);
        }
        return request.method() + " " + request.url() + " " + body.readUtf8();
    }

    private static final class Kept {
        final MediaType type;
        final byte[] bytes;
        final long time = System.currentTimeMillis();

        Kept(MediaType type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }
}
