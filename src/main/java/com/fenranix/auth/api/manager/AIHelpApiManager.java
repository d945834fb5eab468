/*
 * Sends the AIHelp user-tags request through an ApiComponent and passes the outcome to one
 * listener. Set the listener with setAIHelpUserTagsListener before calling callAIHelpUserTagsApi,
 * because both callbacks call it without a null check. A failure is wrapped in an ErrorInfo,
 * passed to the listener, then logged.
 */
package com.fenranix.auth.api.manager;

import android.content.Context;

import com.fenranix.auth.Logger;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.api.ApiComponent;
import com.fenranix.auth.api.response.AIHelpUserTagsResponse;
import com.fenranix.auth.listener.AIHelpApiManagerListener;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.model.callback.ErrorInfo;

import java.util.Map;

public class AIHelpApiManager {
    private final Context context;
    private final Logger logger;
    private final ApiComponent apiComponent;

    /**
     * This is a single slot, so a later set call replaces the earlier listener. It is read only
     * when a response arrives, so whichever listener is set at that moment gets the result.
     */
    private AIHelpApiManagerListener<AIHelpUserTagsResponse> aIHelpUserTagsListener;

    public AIHelpApiManager(Context context) {
        this.context = context;
        this.logger = SuperSDKManager.mLogger;
        this.apiComponent = new ApiComponent(context, logger);
    }

    public void setAIHelpUserTagsListener(AIHelpApiManagerListener<AIHelpUserTagsResponse> listener) {
        aIHelpUserTagsListener = listener;
    }

    public void callAIHelpUserTagsApi(Map<String, String> params) {
        apiComponent.aIHelpUserTagsApi(params, new HttpCallBack() {
            @Override
            public void onSuccess(Object response) {
                // The callback hands over a plain Object. The cast assumes the component delivers
                // an AIHelpUserTagsResponse for this request.
                AIHelpUserTagsResponse  aIHelpUserTagsResponse = (AIHelpUserTagsResponse) response;
                aIHelpUserTagsListener.onComplete(aIHelpUserTagsResponse);
            }

            @Override
            public void onFail(String statusCode, String errorMessage) {
                ErrorInfo errorInfo = new ErrorInfo(statusCode, errorMessage, context);
                aIHelpUserTagsListener.onFail(errorInfo);
                logger.showLog(0, "Call aihelp user tags api fail : " + errorMessage);
            }
        });
    }
}
