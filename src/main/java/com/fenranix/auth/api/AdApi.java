/*
 * Declares a form-encoded POST to /api/rewardedAd/ that sends the given map as fields and parses
 * the reply as OrderIdForRewardedAdResponse.
 */
package com.fenranix.auth.api;

import com.fenranix.auth.api.response.OrderIdForRewardedAdResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AdApi {
    @FormUrlEncoded
    @POST("/api/rewardedAd/")
    Call<OrderIdForRewardedAdResponse> getOrderIdForRewardedAd(@FieldMap Map<String, String> field);
}
