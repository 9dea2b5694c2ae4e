/*
 * Builds Retrofit proxies for three service interfaces against two API hosts, using either a plain
 * client or a cached client. The plain client only sets 90-second connect and read timeouts. The
 * cached client adds the shared disk cache and interceptors that put authorization, locale and
 * Cache-Control headers on every request. Every base URL passes through baseUrl, but the public
 * page URLs are handed out as written.
 */
package com.bralevia.matrubharti.ws;

import android.content.Context;
import android.util.Log;

import com.bralevia.matrubharti.common.UserPrefs;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit service proxies. Each call creates a new Retrofit and OkHttpClient, so
 * callers that keep calling these get a fresh connection pool every time; the disk cache is shared.
 */
public class ApiFactory {

    /**
     * These page URLs are plain public fields that never pass through baseUrl, so the
     * matrubharti.server property does not change them.
     */
    public static String bitesBaseUrl = "https://www.booksite.example/bites/";
    public static String privacyPolicyUrl = "https://www.booksite.example/privacy-policy";
    public static String termsOfUseUrl = "https://www.booksite.example/terms-of-use";
    public static String refundPolicyUrl = "https://www.booksite.example/refund-policy";
    public static String aboutUsUrl = "https://www.booksite.example/about-us";
    public static String termsAndConditionsUrl = "https://www.booksite.example/terms-and-conditions";

    /**
     * The system property matrubharti.server (for example http://127.0.0.1:8080) takes the place of
     * the scheme and host of every base URL; without it the app talks to its own hosts.
     */
    private static String baseUrl(String url) {
        String server = System.getProperty("matrubharti.server");
        // The pattern matches the scheme and host up to the first slash, so the path survives: a
        // base URL ending in /api/ keeps /api/ behind the new server, and still ends in the slash
        // Retrofit requires. The property is read on each call, so setting it affects only proxies
        // built afterwards. The value is used as a regex replacement, where $ and backslash have
        // special meaning.
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    /**
     * Proxies from the methods that take no Context use the plain client, so their requests get no
     * authorization, locale or Cache-Control header from this factory and are not cached.
     */
    public static MatrubhartiAPI createMatrubhartiApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl("https://api.booksite.example/v6/mb_ws/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient())
                .build();
        return retrofit.create(MatrubhartiAPI.class);
    }

    /**
     * The three live methods build the same way, with the cached client and Gson alone, and differ
     * only in the interface they return.
     */
    public static MatrubhartiAPI createLiveMatrubhartiApi(Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl("https://apilive.booksite.example/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(createCachedHttpClient(context))
                .build();
        return retrofit.create(MatrubhartiAPI.class);
    }

    public static BitesAPI createLiveBitesApi(Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl("https://apilive.booksite.example/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(createCachedHttpClient(context))
                .build();
        return retrofit.create(BitesAPI.class);
    }

    public static VisheshAPI createLiveVisheshApi(Context context) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl("https://apilive.booksite.example/api/"))
                .addConverterFactory(GsonConverterFactory.create())
                .client(createCachedHttpClient(context))
                .build();
        return retrofit.create(VisheshAPI.class);
    }

    public static BitesAPI createBitesApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl("https://api.booksite.example/v6/mb_ws/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient())
                .build();
        return retrofit.create(BitesAPI.class);
    }

    public static VisheshAPI createVisheshApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl("https://api.booksite.example/v6/mb_ws/"))
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(createHttpClient())
                .build();
        return retrofit.create(VisheshAPI.class);
    }

    private static OkHttpClient createHttpClient() {
        // the logging interceptor is configured but never attached to the client
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(90, TimeUnit.SECONDS);
        builder.connectTimeout(90, TimeUnit.SECONDS);
        return builder.build();
    }

    private static Response authHeaderInterceptor(Context context, Interceptor.Chain chain) throws IOException {
        // A new UserPrefs is built and a debug line is logged for every request through a cached
        // client.
        UserPrefs userPrefs = new UserPrefs(context);
        Log.d("okhttp.OkHttpClient", "Authorization header added");
        Request origin = chain.request();
        // addHeader appends rather than replaces, so a request that already has either header
        // sends both values; prefixing "" turns each value, null included, into a String.
        Request request = origin.newBuilder()
                .addHeader("Authorization",""+userPrefs.getAuthorization())
                .addHeader("locale", ""+userPrefs.getEffectiveLocale())
                .build();
        return chain.proceed(request);
    }

    private static Response cacheControlInterceptor(Interceptor.Chain chain) throws IOException {
        Request origin = chain.request();
        Request request = origin.newBuilder()
                .addHeader("Cache-Control", "public, max-age="+ (7 * 24 * 60 * 60))
                .build();
        return chain.proceed(request);
    }

    private static Cache sharedCache;

    /**
     * Synchronized lazy creation gives every cached client the same Cache, as OkHttp expects one
     * Cache per directory. The Context of the first call fixes the directory, and 5 * 1024 * 1024
     * = 5242880 bytes is the size cap.
     */
    private static synchronized Cache sharedCache(Context context) {
        if (sharedCache == null) {
            sharedCache = new Cache(context.getCacheDir(), 5 * 1024 * 1024L);
        }
        return sharedCache;
    }

    private static OkHttpClient createCachedHttpClient(Context context) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cache(sharedCache(context));
        builder.connectTimeout(90, TimeUnit.SECONDS);
        builder.readTimeout(90, TimeUnit.SECONDS);

        // Application interceptors run in the order added, so the auth interceptor adds its
        // headers first and then passes the request on to the Cache-Control one.
        builder.addInterceptor(chain -> authHeaderInterceptor(context, chain));
        builder.addInterceptor(chain -> cacheControlInterceptor(chain));
        return builder.build();
    }

}
