/*
 * Package-private declarations of two form-encoded POSTs, login and regbind. Each sends the given
 * map as fields and parses the reply as LoginResponse.
 */
package com.fenranix.auth.api;

import com.fenranix.auth.api.response.LoginResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

interface ProtectionApi {
    @FormUrlEncoded
    @POST("/supersdk/IcanUser/login")
    Call<LoginResponse> getLoginResponse(@FieldMap Map<String, String> field);

    @FormUrlEncoded
    @POST("/supersdk/IcanUser/regbind")
    Call<LoginResponse> getRegBindResponse(@FieldMap Map<String, String> field);
}
