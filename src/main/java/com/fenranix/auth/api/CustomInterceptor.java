/*
 * OkHttp interceptor that replaces the User-Agent on each outgoing request with one that
 * HeaderUtils builds from the context given at construction.
 */
package com.fenranix.auth.api;

import android.content.Context;

import com.fenranix.auth.utils.HeaderUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CustomInterceptor implements Interceptor {

    private final HeaderUtils headerUtils;

    public CustomInterceptor(Context context) {
        headerUtils = new HeaderUtils(context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // Removing the header before adding it leaves a single User-Agent instead of a second one
        // beside any existing value.
        Request request = original.newBuilder()
                .removeHeader("User-Agent")
                .addHeader("User-Agent", headerUtils.getValidHeaderValue(headerUtils.getUserAgent()))
                .build();
        return chain.proceed(request);
    }
}
