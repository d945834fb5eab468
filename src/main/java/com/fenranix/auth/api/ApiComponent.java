/*
 * Wraps each server call in one method. The method copies the caller's map without its null
 * values, takes a Retrofit service from one of the component singletons, and enqueues an
 * ApiCallback. That callback reads the reply's status and message through two Reader functions and
 * compares the status as text with the accepted values. errorReportApi is the one call with no
 * HttpCallBack: it sends a JSON body and only logs the outcome.
 */
package com.fenranix.auth.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.fenranix.auth.Logger;
import com.fenranix.auth.api.response.AIHelpUserTagsResponse;
import com.fenranix.auth.api.response.AnnouncementResponse;
import com.fenranix.auth.api.response.CommonResponse;
import com.fenranix.auth.api.response.DeleteAccountResponse;
import com.fenranix.auth.api.response.GetData;
import com.fenranix.auth.api.response.LoginResponse;
import com.fenranix.auth.api.response.OrderIdForRewardedAdResponse;
import com.fenranix.auth.api.response.PaymentResponse;
import com.fenranix.auth.api.response.ProductListResponse;
import com.fenranix.auth.api.response.SmsOtpResponse;
import com.fenranix.auth.api.response.ValidationStatusResponse;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.utils.HeaderUtils;
import com.fenranix.auth.utils.ICanUtil;
import com.fenranix.auth.utils.SharedPreferencesUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One method per server call. A reply whose status is 0 (and 800 for login, the SMS step) reaches
 * onSuccess with the parsed response; any other status reaches onFail with the status as text and
 * the server's message; an HTTP error or an empty reply reaches onFail with the HTTP code, and a
 * call that never got a reply reaches onFail("-1", reason). Both run
 * on the main thread. Entries with a null value are left out of the sent fields.
 */
public class ApiComponent {
    private final Context context;
    private final Logger logger;
    /**
     * Retrofit's callbacks are handed to this handler, so every HttpCallBack runs on the main
     * thread whatever thread delivered the reply.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ApiComponent(Context context, Logger logger) {
        this.context = context;
        this.logger = logger;
    }

    public void loginApi(Map<String, String> map, HttpCallBack httpCallBack) {
        // Login accepts two statuses: a reply of 800 goes to onSuccess like 0, while every other
        // call below accepts only 0.
        getProtectionApi().getLoginResponse(getFields(map)).enqueue(new ApiCallback<LoginResponse>(httpCallBack,
                response -> String.valueOf(response.getResponseStatus()), LoginResponse::getResponseMessage, "0", "800"));
    }

    public void regBindApi(Map<String, String> map, HttpCallBack httpCallBack) {
        getProtectionApi().getRegBindResponse(getFields(map)).enqueue(new ApiCallback<LoginResponse>(httpCallBack,
                response -> String.valueOf(response.getResponseStatus()), LoginResponse::getResponseMessage, "0"));
    }

    public void smsOtpApi(Map<String, String> map, HttpCallBack httpCallBack) {
        getSuperSDKApi().getSmsOtpResponse(getFields(map)).enqueue(this.<SmsOtpResponse>getCommonCallback(httpCallBack));
    }

    public void memberVerificationStatusApi(Map<String, String> map, HttpCallBack httpCallBack) {
        getSuperSDKApi().getMemberVerificationStatus(getFields(map)).enqueue(this.<ValidationStatusResponse>getCommonCallback(httpCallBack));
    }

    public void memberVerificationApi(Map<String, String> map, HttpCallBack httpCallBack) {
        getSuperSDKApi().getMemberVerification(getFields(map)).enqueue(this.<CommonResponse>getCommonCallback(httpCallBack));
    }

    public void memberSmsVerificationCodeApi(Map<String, String> map, HttpCallBack httpCallBack) {
        getSuperSDKApi().getMemberSmsVerificationCode(getFields(map)).enqueue(this.<CommonResponse>getCommonCallback(httpCallBack));
    }

    public void deleteAccountApi(Map<String, String> map, HttpCallBack httpCallBack) {
        // Builds its callback directly with this reply type's own readers rather than through
        // getCommonCallback, with the same rule that only status 0 succeeds.
        getSuperSDKApi().getDeleteAccount(getFields(map)).enqueue(new ApiCallback<DeleteAccountResponse>(httpCallBack,
                response -> String.valueOf(response.getResponseStatus()), DeleteAccountResponse::getResponseMessage, "0"));
    }

    public void sendLogApi(Map<String, String> map, HttpCallBack httpCallBack) {
        getSuperSDKApi().getSendLogResponse(getFields(map)).enqueue(this.<CommonResponse>getCommonCallback(httpCallBack));
    }

    public void announcementListApi(Map<String, String> map, HttpCallBack httpCallBack) {
        getSuperSDKApi().getAnnouncementList(getFields(map)).enqueue(this.<AnnouncementResponse>getCommonCallback(httpCallBack));
    }

    public void paymentListApi(Map<String, String> map, HttpCallBack httpCallBack) {
        getSuperSDKApi().getPaymentList(getFields(map)).enqueue(new ApiCallback<PaymentResponse>(httpCallBack,
                response -> String.valueOf(response.getResponseStatus()), PaymentResponse::getResponseMessage, "0"));
    }

    public void productListApi(Map<String, String> map, HttpCallBack httpCallBack) {
        getSuperSDKApi().getProductList(getFields(map)).enqueue(this.<ProductListResponse>getCommonCallback(httpCallBack));
    }

    public void callPaymentVerifyApi(Map<String, String> map, HttpCallBack httpCallBack) {
        getSuperSDKApi().getPaymentVerify(getFields(map)).enqueue(this.<GetData>getCommonCallback(httpCallBack));
    }

    public void aIHelpUserTagsApi(Map<String, String> map, HttpCallBack httpCallBack) {
        // This call goes to a separate service obtained from AIHelpComponent, but its result is
        // judged exactly like the SuperSDKApi calls.
        AIHelpComponent.getInstance(context).create(AIHelpApi.class).getAIHelpUserTags(getFields(map))
                .enqueue(this.<AIHelpUserTagsResponse>getCommonCallback(httpCallBack));
    }

    /**
     * This server answers a String "code" and "msg" instead of "status" and "message".
     */
    public void orderIdForRewardedAdApi(Map<String, String> map, HttpCallBack httpCallBack) {
        // The code reader already returns a String, so it is compared with "0" as sent: a code of
        // "00" or " 0" fails.
        AdComponent.getInstance(context).create(AdApi.class).getOrderIdForRewardedAd(getFields(map))
                .enqueue(new ApiCallback<OrderIdForRewardedAdResponse>(httpCallBack,
                        OrderIdForRewardedAdResponse::getCode, OrderIdForRewardedAdResponse::getMsg, "0"));
    }

    /**
     * Adds the device, the device id and the account to the report and sends it as JSON. The reply
     * is only logged.
     */
    public void errorReportApi(ErrorDataCollectionInfo.Builder builder) {
        // The builder collects the caller's data plus these three values, and build turns
        // everything into the flat map sent below.
        Map<String, String> info = builder
                .setHeaderInfo(new HeaderUtils(context).getDeviceInfo())
                .setUuid(ICanUtil.firebaseInstallationID)
                .setAccount(new SharedPreferencesUtils(context).getDecryptAccount())
                .build();
        // Gson turns the map into a JSON object, so this report goes out as a JSON body instead of
        // the form fields the other calls use.
        GcpComponent.getInstance(context).create(GcpApi.class)
                .errorReport(new Gson().toJsonTree(info).getAsJsonObject())
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {
                        // Any HTTP code, including an error code, lands here and is only logged;
                        // only a call with no reply reaches onFailure.
                        logger.showLog(2, "error report result = " + response.code());
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable err) {
                        logger.showLog(0, "error report fail result = " + err.getMessage());
                    }
                });
    }

    private SuperSDKApi getSuperSDKApi() {
        return RetrofitComponent.getInstance(context).create(SuperSDKApi.class);
    }

    private ProtectionApi getProtectionApi() {
        return ProtectionComponent.getInstance(context).create(ProtectionApi.class);
    }

    /**
     * Retrofit rejects a null field value, so those entries are dropped here. The caller's map is
     * left as it is.
     */
    private static Map<String, String> getFields(Map<String, String> map) {
        // A new map is filled so that the caller's map is never changed. Example: {a=1, b=null}
        // gives {a=1}.
        Map<String, String> fields = new HashMap<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue() != null) {
                fields.put(entry.getKey(), entry.getValue());
            }
        }
        return fields;
    }

    /**
     * T is bounded by CommonResponse so that the shared getResponseStatus and getResponseMessage
     * can be the readers for every reply type that extends it.
     */
    private <T extends CommonResponse> ApiCallback<T> getCommonCallback(HttpCallBack httpCallBack) {
        return new ApiCallback<T>(httpCallBack,
                response -> String.valueOf(response.getResponseStatus()), CommonResponse::getResponseMessage, "0");
    }

    /**
     * Pulls the status or the message out of a parsed reply, which lets one callback class serve
     * replies whose fields have different names or types.
     */
    private interface Reader<T> {
        String read(T response);
    }

    /**
     * An inner class so that it can use the enclosing mainHandler and logger; each instance serves
     * a single call.
     */
    private class ApiCallback<T> implements Callback<T> {
        private final HttpCallBack httpCallBack;
        private final Reader<T> status;
        private final Reader<T> message;
        /**
         * The accepted statuses, compared as text with equals; "0" and "800" are the only values
         * passed in this class.
         */
        private final List<String> successStatus;

        ApiCallback(HttpCallBack httpCallBack, Reader<T> status, Reader<T> message, String... successStatus) {
            this.httpCallBack = httpCallBack;
            this.status = status;
            this.message = message;
            // The varargs array becomes a fixed list; contains on it checks every accepted value.
            this.successStatus = Arrays.asList(successStatus);
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // The body is read once here and captured by the posted lambda, and both branches
            // below use that same object.
            T body = response.body();
            mainHandler.post(() -> {
                // An HTTP error or an empty body is checked first, so the readers never see a null
                // body. Example: a 500 reply gives onFail("500", reason phrase).
                if (!response.isSuccessful() || body == null) {
                    logger.showLog(0, call.request().url() + " http " + response.code());
                    httpCallBack.onFail(String.valueOf(response.code()), response.message());
                } else if (successStatus.contains(status.read(body))) {
                    httpCallBack.onSuccess(body);
                } else {
                    // String.valueOf turns a null status from the reader into the text "null", so
                    // the code passed to onFail is never null.
                    httpCallBack.onFail(String.valueOf(status.read(body)), message.read(body));
                }
            });
        }

        @Override
        public void onFailure(Call<T> call, Throwable err) {
            // Posted like onResponse, so a network failure also reaches the caller on the main
            // thread, always with code "-1".
            mainHandler.post(() -> {
                // The request URL is logged with the reason so that a failure can be traced to its
                // call.
                logger.showLog(0, call.request().url() + " fail : " + err.getMessage());
                httpCallBack.onFail("-1", err.getMessage());
            });
        }
    }
}
