/*
 * Declares a GET to get_client_ip_v2 returning ConfigResponse and a POST that sends a JSON body to
 * errReport.
 */
package com.fenranix.auth.api;

import com.google.gson.JsonObject;
import com.fenranix.auth.api.response.ConfigResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface GcpApi {
    @GET("get_client_ip_v2")
    Call<ConfigResponse> getConfigResponse();

    @POST("errReport")
    Call<Object> errorReport(@Body JsonObject body);
}
