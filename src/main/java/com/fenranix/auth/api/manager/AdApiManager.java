/*
 * Requests an order id for a rewarded ad through an ApiComponent and reports it to one listener.
 * The listener gets only the id string taken from the response, not the whole response. A failure
 * becomes an ErrorInfo built with the stored context, is passed to the listener, then logged. Set
 * the listener before calling callOrderIdForRewardedAdApi, since the callbacks use it without a
 * null check.
 */
package com.fenranix.auth.api.manager;

import android.content.Context;

import com.fenranix.auth.Logger;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.api.ApiComponent;
import com.fenranix.auth.api.response.OrderIdForRewardedAdResponse;
import com.fenranix.auth.listener.AdApiManagerListener;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.model.callback.ErrorInfo;

import java.util.Map;

public class AdApiManager {
    private final Context context;
    private final Logger logger;
    private final ApiComponent apiComponent;

    private AdApiManagerListener<String> orderIdForRewardedAdListener;

    public AdApiManager(Context context) {
        this.context = context;
        this.logger = SuperSDKManager.mLogger;
        this.apiComponent = new ApiComponent(context, logger);
    }

    public void setOrderIdForRewardedAdListener(AdApiManagerListener<String> listener) {
        orderIdForRewardedAdListener = listener;
    }

    public void callOrderIdForRewardedAdApi(Map<String, String> params) {

        apiComponent.orderIdForRewardedAdApi(params, new HttpCallBack() {
            @Override
            public void onSuccess(Object response) {
                OrderIdForRewardedAdResponse orderIdForRewardedAdResponse = (OrderIdForRewardedAdResponse) response;
                // Only getId() is forwarded, which is why the listener field is typed with String
                // rather than the response class.
                orderIdForRewardedAdListener.onComplete(orderIdForRewardedAdResponse.getId());
            }

            @Override
            public void onFail(String statusCode, String errorMessage) {
                ErrorInfo errorInfo = new ErrorInfo(statusCode, errorMessage, context);
                orderIdForRewardedAdListener.onFail(errorInfo);
                logger.showLog(0, "Call order id for rewarded ad api fail : " + errorMessage);
            }
        });
    }
}
