/*
 * Lazily builds and caches one Retrofit instance for the login host. Its client adds User-Agent
 * and Info headers through ProtectionInterceptor, logs bodies only when the SDK logger allows it,
 * times out after 30 seconds and parses replies with Gson.
 */
package com.fenranix.auth.api;

import android.content.Context;

import com.fenranix.auth.SuperSDKManager;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ProtectionComponent {

    private static Retrofit sRetrofit;

    public static Retrofit getInstance(Context context) {
        // Only the first call's context reaches the interceptor; later calls return the cached
        // instance.
        if (sRetrofit == null) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            ProtectionInterceptor protectionInterceptor = new ProtectionInterceptor(context);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (SuperSDKManager.mLogger != null && SuperSDKManager.mLogger.isLogEnable()) {
                httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            }
            // The header interceptor runs before the logger, so logged requests include both added
            // headers.
            builder.addInterceptor(protectionInterceptor)
                    .addInterceptor(httpLoggingInterceptor)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS);
            // This uses the same default host and property override as RetrofitComponent but a
            // separate client, so only calls made through it carry the Info header.
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("sdkvendor.server", "https://login.sdkvendor.example"))
                    .client(builder.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return sRetrofit;
    }
}
