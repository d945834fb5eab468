/*
 * Package-private Retrofit declarations for the account, verification, log, announcement, payment
 * and product endpoints. Every method is a form-encoded POST that sends the caller's map as
 * fields. The declared return type decides how Gson parses each reply.
 */
package com.fenranix.auth.api;

import com.fenranix.auth.api.response.AnnouncementResponse;
import com.fenranix.auth.api.response.CommonResponse;
import com.fenranix.auth.api.response.DeleteAccountResponse;
import com.fenranix.auth.api.response.GetData;
import com.fenranix.auth.api.response.PaymentResponse;
import com.fenranix.auth.api.response.ProductListResponse;
import com.fenranix.auth.api.response.SmsOtpResponse;
import com.fenranix.auth.api.response.ValidationStatusResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

interface SuperSDKApi {
    /**
     * Paths that start with a slash resolve from the host root, so any path in the base URL is
     * dropped.
     */
    @FormUrlEncoded
    @POST("/supersdk/IcanUser/MobileSmsValidation")
    Call<CommonResponse> getMemberSmsVerificationCode(@FieldMap Map<String, String> field);

    @FormUrlEncoded
    @POST("/supersdk/IcanUser/NewDoValidation")
    Call<CommonResponse> getMemberVerification(@FieldMap Map<String, String> field);

    @FormUrlEncoded
    @POST("/supersdk/IcanUser/validationStatus")
    Call<ValidationStatusResponse> getMemberVerificationStatus(@FieldMap Map<String, String> field);

    /**
     * This is the only path here with a trailing slash, and it is sent as written.
     */
    @FormUrlEncoded
    @POST("/supersdk/IcanUser/chkcode/")
    Call<SmsOtpResponse> getSmsOtpResponse(@FieldMap Map<String, String> field);

    /**
     * Several calls share CommonResponse, so their replies parse into the same shape.
     */
    @FormUrlEncoded
    @POST("/supersdk/IcanUser/sendlog")
    Call<CommonResponse> getSendLogResponse(@FieldMap Map<String, String> field);

    @FormUrlEncoded
    @POST("/supersdk/IcanUser/del")
    Call<DeleteAccountResponse> getDeleteAccount(@FieldMap Map<String, String> field);

    /**
     * Announcements and products use the IcanPlatform prefix, while account calls use IcanUser.
     */
    @FormUrlEncoded
    @POST("/supersdk/IcanPlatform/GameNewsLists")
    Call<AnnouncementResponse> getAnnouncementList(@FieldMap Map<String, String> field);

    @FormUrlEncoded
    @POST("/supersdk/icanbilling/PaymentList")
    Call<PaymentResponse> getPaymentList(@FieldMap Map<String, String> field);

    @FormUrlEncoded
    @POST("/supersdk/IcanPlatform/ProductLists")
    Call<ProductListResponse> getProductList(@FieldMap Map<String, String> field);

    /**
     * Unlike the other calls, the reply from this one parses into GetData.
     */
    @FormUrlEncoded
    @POST("/supersdk/IcanPayment/verify")
    Call<GetData> getPaymentVerify(@FieldMap Map<String, String> field);
}
