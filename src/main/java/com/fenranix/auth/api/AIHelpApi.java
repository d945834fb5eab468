/*
 * Declares one Retrofit GET that sends the given map as query parameters to /AiHelp and parses the
 * reply as AIHelpUserTagsResponse.
 */
package com.fenranix.auth.api;

import com.fenranix.auth.api.response.AIHelpUserTagsResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface AIHelpApi {

    @GET("/AiHelp")
    Call<AIHelpUserTagsResponse> getAIHelpUserTags(@QueryMap Map<String, String> field);
}
