/*
 * Builds Retrofit instances for several hosts. Each one gets a fresh OkHttpClient with 60-second
 * connect, read and write timeouts, a logging interceptor set to log nothing, and a Gson
 * converter. Every base URL passes through baseUrl, so the londoncab.api.url system property can
 * swap scheme, host and port while the path stays. The main and OAuth hosts pick http or https by
 * Android API level. Only the cache-enabled variant uses shared state: one static OkHttp Cache
 * created on first use and reused by every client it builds, plus an interceptor that sets
 * Cache-Control based on connectivity.
 */
package com.draledor.londoncab.model.network;

import app.integration.CommonUtils;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkBuilder {

    /**
     * Passing null adds no extra interceptors, yielding the plain API client.
     */
    public static Retrofit getNetworkBuilder() {
        return getNetworkBuilder(null);
    }

    /**
     * Created lazily and kept for the life of the process, so every cache-enabled client writes
     * through one Cache object for the one directory.
     */
    private static Cache sharedCache;

    /**
     * synchronized stops two threads from both seeing null and opening two Caches on the same
     * directory. baseDir matters only on the first call, and 10 * 1024 * 1024 caps the cache at
     * 10,485,760 bytes.
     */
    private static synchronized Cache getSharedCache(File baseDir) {
        if (sharedCache == null) {
            sharedCache = new Cache(new File(baseDir, "http-cache"), 10 * 1024 * 1024);
        }
        return sharedCache;
    }

    /**
     * Builds a new client on each call but shares the static cache; context must be non-null, as
     * it supplies both the cache directory and the connectivity check.
     */
    public static Retrofit getNetworkBuilderWithCacheEnabled(final Context context, final int cacheDays) {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        final File baseDir = context.getCacheDir();

        final Cache cache = getSharedCache(baseDir);

        OkHttpClient client = new OkHttpClient.Builder()
                .cache(cache)
                .addInterceptor(httpLoggingInterceptor)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Check is connected
                        if (CommonUtils.isNetworkConnected(context)) {
                            Response response = chain.proceed(chain.request());
                            // cacheDays in seconds, e.g. 7 days gives 7 * 86400 = 604800 and so
                            // max-age=604800; the int product overflows once cacheDays exceeds
                            // 24855.
                            int maxAge = cacheDays * 24 * 60 * 60;
                            return response.newBuilder()
                                    .header("Cache-Control", "public, max-age=" + maxAge)
                                    .build();
                        } else {
                            // Offline, the request accepts only cached data up to cacheDays old;
                            // when nothing usable is cached, OkHttp returns a 504 response without
                            // touching the network.
                            int maxStale = cacheDays * 24 * 60 * 60;
                            return chain.proceed(chain.request().newBuilder()
                                    .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                                    .build());
                        }
                    }
                })
                .build();


        return new Retrofit.Builder()
                .baseUrl(baseUrl(getBaseUrl()))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client).build();
    }

    /**
     * Extra interceptors run after the logging one, in list order, and a null list adds none.
     * Every call builds its own client, so clients from separate calls share no connection pool.
     */
    public static Retrofit getNetworkBuilder(List<Interceptor> interceptors) {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);

        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                okhttpBuilder.addInterceptor(interceptor);
            }
        }

        OkHttpClient client = okhttpBuilder.build();

        return new Retrofit.Builder()
                .baseUrl(baseUrl(getBaseUrl()))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client).build();
    }

    /**
     * With the system property londoncab.api.url set (e.g. http://127.0.0.1:8080), its scheme,
     * host and port replace those of the given base URL and the path stays; unset, the URL stands.
     */
    public static String baseUrl(String url) {
        String host = System.getProperty("londoncab.api.url");
        return host == null || host.isEmpty() ? url : host.replaceAll("/+$", "") + url.replaceFirst("^[a-z]+://[^/]+", "");
    }

    private static String getBaseUrl() {
        // API level 25 (N_MR1) and below get the http scheme, newer devices https; the path is
        // identical.
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            return "http://dispatching.ridebooking.example/API.V4/api/v1.0/";
        } else {
            return "https://dispatching.ridebooking.example/API.V4/api/v1.0/";
        }
    }

    /**
     * Applies the same API-level scheme choice as getBaseUrl, written inline, to the OAuth path on
     * the same host.
     */
    public static Retrofit getAuthNetworkBuilder() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        return new Retrofit.Builder()
                .baseUrl(baseUrl(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.N_MR1 ? "http://dispatching.ridebooking.example/OAuth/" : "https://dispatching.ridebooking.example/OAuth/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    public static Retrofit getGoogleMapsAPIsNetworkBuilder() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        return new Retrofit.Builder()
                .baseUrl(baseUrl("https://maps.googleapis.com/maps/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }


    /**
     * A fixed http address with an explicit port, with no API-level check.
     */
    public static Retrofit getSMSVerificationNetworkBuilder() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        return new Retrofit.Builder()
                .baseUrl(baseUrl("http://203.0.113.16:5090/API/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    /**
     * Like the other single-host builders, it makes a fresh client; endpoint paths resolve under
     * the base path because it ends in a slash.
     */
    public static Retrofit getShuttleBusNetworkBuilder() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        return new Retrofit.Builder()
                .baseUrl(baseUrl("https://shuttlebus.ridebooking.example/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

    public static Retrofit getBusinessCorpNetworkBuilder() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(httpLoggingInterceptor)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        return new Retrofit.Builder()
                .baseUrl(baseUrl("https://corporatemanagement.ridebooking.example/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();
    }

}
