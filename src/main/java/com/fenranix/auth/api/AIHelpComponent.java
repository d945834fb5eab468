/*
 * Lazily builds and caches one Retrofit instance for the help host. Its OkHttp client rewrites
 * User-Agent through CustomInterceptor, logs bodies only when the SDK logger allows it, uses
 * 30-second timeouts and parses replies with Gson.
 */
package com.fenranix.auth.api;

import android.content.Context;

import com.fenranix.auth.SuperSDKManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AIHelpComponent {

    private static Retrofit sRetrofit;

    public static Retrofit getInstance(Context context) {
        // Only the first call's context is used; later calls return the cached instance and ignore
        // their argument.
        if (sRetrofit == null) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            CustomInterceptor customInterceptor = new CustomInterceptor(context);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // When logging is off, the interceptor keeps OkHttp's default level of NONE, so
            // nothing is logged.
            if (SuperSDKManager.mLogger != null && SuperSDKManager.mLogger.isLogEnable()) {
                httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            }
            // The custom interceptor runs before the logger, so logged requests show the rewritten
            // User-Agent.
            builder.addInterceptor(customInterceptor)
                    .addInterceptor(httpLoggingInterceptor)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS);
            // Setting the system property sdkvendor.server replaces this default base URL.
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("sdkvendor.server", "https://help.sdkvendor.example"))
                    .client(builder.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return sRetrofit;
    }
}
