/*
 * OkHttp interceptor that replaces User-Agent and adds an Info header on each request, passing
 * both values through HeaderUtils.getValidHeaderValue first.
 */
package com.fenranix.auth.api;

import android.content.Context;

import com.fenranix.auth.utils.HeaderUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ProtectionInterceptor implements Interceptor {

    private final HeaderUtils headerUtils;

    public ProtectionInterceptor(Context context) {
        headerUtils = new HeaderUtils(context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // User-Agent is removed before it is added, so exactly one remains.
        Request.Builder requestBuilder = chain.request().newBuilder()
                .removeHeader("User-Agent")
                .addHeader("User-Agent", headerUtils.getValidHeaderValue(headerUtils.getUserAgent()));
        // addHeader appends, so an Info header already on the request is kept alongside this one.
        requestBuilder.addHeader("Info", headerUtils.getValidHeaderValue(headerUtils.getDeviceInfo()));
        return chain.proceed(requestBuilder.build());
    }
}
