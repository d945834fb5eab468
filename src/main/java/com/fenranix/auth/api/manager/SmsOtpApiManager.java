/*
 * Drives SMS one-time-password requests and the follow-up refresh through an ApiComponent,
 * reporting both to a single SmsOtpApiManagerListener. callSmsOtpApi reports to onComplete and
 * onFail. callResubmitApi goes through the login endpoint and reports to onRefresh and
 * onRefreshFail with the response's info data. In each onFail callback a one-button error dialog
 * is shown through showErrorMessage before the listener is notified, so the stored context has to
 * be an Activity.
 */
package com.fenranix.auth.api.manager;

import android.app.Activity;
import android.content.Context;

import com.fenranix.auth.Logger;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.api.ApiComponent;
import com.fenranix.auth.api.response.LoginResponse;
import com.fenranix.auth.api.response.SmsOtpResponse;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.listener.SmsOtpApiManagerListener;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.utils.CustomAlertDialog;
import com.fenranix.auth.utils.LocaleManager;

import java.util.Map;

public class SmsOtpApiManager {
    private final Context context;
    private final Logger logger;
    private final ApiComponent apiComponent;

    // listener
    private SmsOtpApiManagerListener<SmsOtpResponse> smsOtpApiManagerListener;

    public SmsOtpApiManager(Context context) {
        this.context = context;
        this.logger = SuperSDKManager.mLogger;
        this.apiComponent = new ApiComponent(context, logger);
    }

    public void setSmsOtpApiManagerListener(SmsOtpApiManagerListener<SmsOtpResponse> listener) {
        smsOtpApiManagerListener = listener;
    }

    public void callSmsOtpApi(Map<String, String> params) {
        apiComponent.smsOtpApi(params, new HttpCallBack() {
            @Override
            public void onSuccess(Object response) {
                SmsOtpResponse  smsOtpResponse = (SmsOtpResponse) response;
                smsOtpApiManagerListener.onComplete(smsOtpResponse);
                logger.showLog(2, "Call sms otp api success");
            }

            @Override
            public void onFail(String statusCode, String errorMessage) {
                ErrorInfo errorInfo = new ErrorInfo(statusCode, errorMessage, context);
                // The dialog is built and shown before onFail runs, so the listener learns of the
                // failure after the on-screen message is already up.
                showErrorMessage(errorInfo.getErrorMessage(), context, CustomAlertDialog.CustomAlertDialogStyle.ONE);
                smsOtpApiManagerListener.onFail(errorInfo);
                logger.showLog(0, "Call sms otp api fail : " + errorMessage);
            }
        });
    }

    public void callResubmitApi(Map<String, String> params) {
        // Resubmit reuses loginApi, so the response is cast to LoginResponse and only its info
        // data is passed on.
        apiComponent.loginApi(params, new HttpCallBack() {
            @Override
            public void onSuccess(Object response) {
                LoginResponse  loginResponse = (LoginResponse) response;
                // With no info data the refresh fails with -3, as a login without info data does.
                if(loginResponse.getInfoData() == null) {
                    logger.showLog(0, "Call resubmit api fail : getInfoData null");
                    // Both the code "-3" and the localized server_error text are built here rather
                    // than taken from the server, and no dialog is shown on this path.
                    smsOtpApiManagerListener.onRefreshFail(new ErrorInfo("-3", LocaleManager.getLocalizedResources(context).getString(R.string.server_error), context));
                    return;
                }
                smsOtpApiManagerListener.onRefresh(loginResponse.getInfoData());
                logger.showLog(2, "Call resubmit api success");
            }

            @Override
            public void onFail(String statusCode, String errorMessage) {
                ErrorInfo errorInfo = new ErrorInfo(statusCode, errorMessage, context);
                showErrorMessage(errorInfo.getErrorMessage(), context, CustomAlertDialog.CustomAlertDialogStyle.ONE);
                smsOtpApiManagerListener.onRefreshFail(errorInfo);
                logger.showLog(0, "Call resubmit api fail : " + errorMessage);
            }
        });
    }

    /**
     * Casts the context to Activity, so a non-Activity context throws ClassCastException here.
     * When the activity is already finishing, no dialog is shown and the caller still goes on to
     * notify the listener.
     */
    private void showErrorMessage(String message, Context context, int dialogStyle) {
        logger.showLog(3, "Show error message method");
        if(!((Activity)context).isFinishing()) {
            // error message
            CustomAlertDialog customAlertDialog = new CustomAlertDialog.Builder(context)
                    .setCustomAlertDialogStyle(dialogStyle)
                    .setWidthInDp(320)
                    .setHeightInDp(207)
                    .setMessage(message)
                    .build();
            customAlertDialog.show();
        }
    }
}
