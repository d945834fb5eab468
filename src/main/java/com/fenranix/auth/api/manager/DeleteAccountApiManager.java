/*
 * Calls the delete-account endpoint through an ApiComponent and signals the outcome to one
 * listener. On success the listener gets no data, only onComplete(), while the response message
 * goes to the log. On failure the listener gets an ErrorInfo built with the stored context. The
 * listener must be set first, as the callbacks call it without a null check.
 */
package com.fenranix.auth.api.manager;

import android.content.Context;

import com.fenranix.auth.Logger;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.api.ApiComponent;
import com.fenranix.auth.api.response.DeleteAccountResponse;
import com.fenranix.auth.listener.DeleteAccountApiManagerListener;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.model.callback.ErrorInfo;

import java.util.Map;

public class DeleteAccountApiManager {
    private final Context context;
    private final Logger logger;
    private final ApiComponent apiComponent;

    /**
     * Each set call replaces this listener. The callbacks read whatever listener is set when the
     * response arrives.
     */
    private DeleteAccountApiManagerListener deleteAccountApiManagerListener;

    public DeleteAccountApiManager(Context context) {
        this.context = context;
        this.logger = SuperSDKManager.mLogger;
        this.apiComponent = new ApiComponent(context, logger);
    }

    public void setDeleteAccountApiManagerListener(DeleteAccountApiManagerListener listener) {
        deleteAccountApiManagerListener = listener;
    }

    public void callDeleteAccountApi(Map<String, String> params) {
        apiComponent.deleteAccountApi(params, new HttpCallBack() {
            @Override
            public void onSuccess(Object response) {
                DeleteAccountResponse  deleteAccountResponse = (DeleteAccountResponse) response;
                // The listener runs before the log line, so if onComplete() throws, the success
                // message is never logged.
                deleteAccountApiManagerListener.onComplete();
                logger.showLog(2, "Call delete account api success : " + deleteAccountResponse.getResponseMessage());
            }

            @Override
            public void onFail(String statusCode, String errorMessage) {
                ErrorInfo errorInfo = new ErrorInfo(statusCode, errorMessage, context);
                deleteAccountApiManagerListener.onFail(errorInfo);
                logger.showLog(0, "Call delete account api fail : " + errorMessage);
            }
        });
    }
}
