/*
 * Wraps three member-verification requests, a status lookup, a verification submit and an SMS code
 * request, each with its own listener slot and call method. Each call method passes the params map
 * unchanged to the matching ApiComponent method. In the callback it casts the response, hands it
 * to that request's listener and logs. Failures become an ErrorInfo built with the stored context.
 * The three flows share the context, logger and ApiComponent, but their listeners never cross, so
 * a status result never reaches the SMS listener. Each listener must be set before its call,
 * because the callbacks use it without a null check.
 */
package com.fenranix.auth.api.manager;

import android.content.Context;

import com.fenranix.auth.Logger;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.api.ApiComponent;
import com.fenranix.auth.api.response.CommonResponse;
import com.fenranix.auth.api.response.ValidationStatusResponse;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.listener.MemberVerificationApiManagerListener;
import com.fenranix.auth.model.callback.ErrorInfo;

import java.util.Map;

public class MemberVerificationApiManager {
    private final Context context;
    private final Logger logger;
    private final ApiComponent apiComponent;

    /**
     * This slot receives the typed ValidationStatusResponse. The other two slots both use
     * CommonResponse but are separate fields, so setting one leaves the other unchanged.
     */
    private MemberVerificationApiManagerListener<ValidationStatusResponse> verificationStatusListener;
    private MemberVerificationApiManagerListener<CommonResponse> verificationListener;
    private MemberVerificationApiManagerListener<CommonResponse> smsVerificationCodeListener;


    public MemberVerificationApiManager(Context context) {
        this.context = context;
        this.logger = SuperSDKManager.mLogger;
        this.apiComponent = new ApiComponent(context, logger);
    }

    public void setVerificationStatusListener(MemberVerificationApiManagerListener<ValidationStatusResponse> listener) {
        verificationStatusListener = listener;
    }

    public void setVerificationListener(MemberVerificationApiManagerListener<CommonResponse> listener) {
        verificationListener = listener;
    }

    public void setSmsVerificationCodeListener(MemberVerificationApiManagerListener<CommonResponse> listener) {
        smsVerificationCodeListener = listener;
    }

    public void callVerificationStatusApi(Map<String, String> params) {
        apiComponent.memberVerificationStatusApi(params, new HttpCallBack() {
            @Override
            public void onSuccess(Object response) {
                // The cast assumes memberVerificationStatusApi yields a ValidationStatusResponse.
                // Its response message is logged only after the listener has returned.
                ValidationStatusResponse  validationStatusResponse = (ValidationStatusResponse) response;
                verificationStatusListener.onComplete(validationStatusResponse);
                logger.showLog(2, "call verification status api success : " + validationStatusResponse.getResponseMessage());
            }

            @Override
            public void onFail(String statusCode, String errorMessage) {
                ErrorInfo errorInfo = new ErrorInfo(statusCode, errorMessage, context);
                verificationStatusListener.onFail(errorInfo);
                logger.showLog(0, "call verification status api fail : " + errorMessage);
            }
        });
    }

    public void callVerificationApi(Map<String, String> params) {
        apiComponent.memberVerificationApi(params, new HttpCallBack() {
            @Override
            public void onSuccess(Object response) {
                // The submit and SMS-code requests both come back as a CommonResponse. The
                // listener receives the whole object, not just its message.
                CommonResponse  commonResponse = (CommonResponse) response;
                verificationListener.onComplete(commonResponse);
                logger.showLog(2, "call verification status api success : " + commonResponse.getResponseMessage());
            }

            @Override
            public void onFail(String statusCode, String errorMessage) {
                ErrorInfo errorInfo = new ErrorInfo(statusCode, errorMessage, context);
                verificationListener.onFail(errorInfo);
                logger.showLog(0, "call verification status api fail : " + errorMessage);
            }
        });
    }

    /**
     * Follows the same pattern as the two methods above, but is routed to
     * memberSmsVerificationCodeApi and reported only to smsVerificationCodeListener.
     */
    public void callSmsVerificationCodeApi(Map<String, String> params) {
        apiComponent.memberSmsVerificationCodeApi(params, new HttpCallBack() {
            @Override
            public void onSuccess(Object response) {
                CommonResponse  commonResponse = (CommonResponse) response;
                smsVerificationCodeListener.onComplete(commonResponse);
                logger.showLog(2, "call sms verification code api success : " + commonResponse.getResponseMessage());
            }

            @Override
            public void onFail(String statusCode, String errorMessage) {
                // As in the other failure paths, the listener is notified before the error is
                // logged.
                ErrorInfo errorInfo = new ErrorInfo(statusCode, errorMessage, context);
                smsVerificationCodeListener.onFail(errorInfo);
                logger.showLog(0, "call sms verification code api fail : " + errorMessage);
            }
        });
    }
}
