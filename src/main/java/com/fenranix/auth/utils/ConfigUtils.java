/*
 * Fetches the client's IP and country from a remote config endpoint and hands them to a listener.
 * The request is enqueued asynchronously through the Retrofit GcpApi service. Only a successful
 * response with a body reaches the listener, while HTTP errors and network failures are only
 * logged.
 */
package com.fenranix.auth.utils;

import android.content.Context;

import com.fenranix.auth.Logger;
import com.fenranix.auth.api.GcpApi;
import com.fenranix.auth.api.GcpComponent;
import com.fenranix.auth.api.response.ConfigResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfigUtils {
    private final Logger logger;
    private final GcpApi gcpApi;

    public ConfigUtils(Context context, Logger logger) {
        gcpApi = GcpComponent.getInstance(context).create(GcpApi.class);
        this.logger = logger;
    }

    public void getConfig(ConfigListener configListener) {
        gcpApi.getConfigResponse().enqueue(new Callback<ConfigResponse>() {
            @Override
            public void onResponse(Call<ConfigResponse> call, Response<ConfigResponse> response) {
                // A non-2xx status or an empty body falls to the else branch, so configListener is
                // never called on that path.
                if (response.isSuccessful() && response.body() != null) {
                    ConfigResponse configResponse = response.body();
                    configListener.onComplete(configResponse.getIp(), configResponse.getCountry());
                } else {
                    logger.showLog(0, "config api response fail result = server error");
                }
            }

            @Override
            public void onFailure(Call<ConfigResponse> call, Throwable err) {
                logger.showLog(0, "config api response fail result = " + err.getLocalizedMessage());
            }
        });
    }

    public interface ConfigListener {
        void onComplete(String ip, String country);
    }
}
