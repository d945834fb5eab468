/*
 * Lazily builds and caches one Retrofit instance for the functions host. It uses the User-Agent
 * interceptor, 30-second timeouts and Gson parsing.
 */
package com.fenranix.auth.api;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GcpComponent {

    private static Retrofit sRetrofit;

    public static Retrofit getInstance(Context context) {
        // Only the first call's context is used; later calls return the cached instance.
        if (sRetrofit == null) {
            CustomInterceptor customInterceptor = new CustomInterceptor(context);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            // Unlike the other components, this one adds no logging interceptor, so its requests
            // are never body-logged.
            builder.addInterceptor(customInterceptor)
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS);
            // The default base URL ends with a slash, so the relative paths in GcpApi resolve
            // beneath it.
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("sdkvendor.server", "https://functions.sdkvendor.example/"))
                    .client(builder.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return sRetrofit;
    }
}
