/*
 * Runs LINE sign-in through one shared instance. signIn opens the LINE SDK login screen for the
 * PROFILE scope under request code 1002. The host's activity result is then turned into a
 * LineLoginResult by getLoginResult and passed to callLoginApi, as SignInManager.handleLineSignIn
 * does. callLoginApi sends the LINE user id and access token, with the game id, to the backend
 * login API, and either finishes at once or first runs an SMS OTP dialog. On success the session
 * and account go to the caller's callback, into shared preferences and to LogEventManager; on
 * failure the SDK logout is started.
 */
package com.fenranix.auth.signIn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenranix.auth.LoadingDialog;
import com.fenranix.auth.Logger;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.activity.SmsOtpDialog;
import com.fenranix.auth.api.ApiComponent;
import com.fenranix.auth.api.response.LoginResponse;
import com.fenranix.auth.api.response.SmsOtpResponse;
import com.fenranix.auth.event.LogEventManager;
import com.fenranix.auth.listener.HttpCallBack;
import com.fenranix.auth.listener.SmsOtpListener;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.resource.WecanCallbackType;
import com.fenranix.auth.utils.DialogUtil;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.ICanUtil;
import com.fenranix.auth.utils.LocaleManager;
import com.fenranix.auth.utils.MapComponent;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.Collections;

public class SdkLineSignIn implements SignIn<LineLoginResult, LineLoginResult> {

    /**
     * Identifies the LINE login result among the results the host activity receives in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_LINE = 1002;

    /**
     * Copied once when the singleton is built, so it keeps whatever SuperSDKManager.mLogger held
     * at class initialisation, even null; a later change to that static is not seen here.
     */
    private Logger logger = SuperSDKManager.mLogger;

    /**
     * Created eagerly, and the private constructor leaves getInstance as the only way to get it,
     * so SignInManager always works with this same object.
     */
    private static SdkLineSignIn line = new SdkLineSignIn();

    public static SdkLineSignIn getInstance() {
        return line;
    }

    private SdkLineSignIn() {

    }

    /**
     * The callback argument is not used here because the outcome arrives later through the host
     * activity's onActivityResult. The channel id comes from the app string resource
     * line_channel_id.
     */
    @Override
    public void signIn(Activity activity, SuperSDKCallback mSuperSDKCallback) {
        Intent loginIntent = LineLoginApi.getLoginIntent(
                activity,
                ICanUtil.getStringFromXml(activity, "line_channel_id"),
                new LineAuthenticationParams.Builder()
                        .scopes(Collections.singletonList(Scope.PROFILE))
                        .build());
        activity.startActivityForResult(loginIntent, REQUEST_CODE_LINE);
    }

    /**
     * The LINE client's logout is a blocking network call, so it runs on a new thread. This method
     * returns before logout finishes and reports no result.
     */
    @Override
    public void logout(Activity activity) {
        Thread thread = new Thread(() -> {
            new LineApiClientBuilder(activity, ICanUtil.getStringFromXml(activity, "line_channel_id"))
                    .build().logout();
        });
        thread.start();
    }

    @Override
    public void callLoginApi(LineLoginResult lineLoginResult, Context context, SuperSDKCallback superSDKCallback) {
        LineProfile lineProfile = lineLoginResult.getLineProfile();
        LineCredential lineCredential = lineLoginResult.getLineCredential();
        // The profile is checked first, so when both are null the message names the profile.
        // Either case fails with code -1 and makes no network call.
        if (lineProfile == null || lineCredential == null) {
            String message = "";
            if (lineProfile == null) {
                message = "Line profile is null !";
            } else if (lineCredential == null) {
                message = "Line credential is null !";
            }
            superSDKCallback.onFail(new ErrorInfo("-1", message, context));
            return;
        }

        final String lineId = lineProfile.getUserId();
        final String lineToken = lineCredential.getAccessToken().getTokenString();

        MapComponent map = new MapComponent();
        map.setGameId(SuperSDKManager.gameID);
        map.setLineId(lineId);
        map.setLineToken(lineToken);
        if (SuperSDKManager.ip != null) {
            map.setIp(SuperSDKManager.ip);
        }
        // The verify value is computed by EncryptionUtils.md5VerifyCode2 from the map's current
        // contents. It must be set after the game id, LINE id, token and optional ip, because a
        // field added afterwards would not be covered by it.
        map.setVerify(EncryptionUtils.md5VerifyCode2(map.getMap()));
        // The loading dialog is shown before the request and is dismissed first in both the
        // success and the failure callback.
        LoadingDialog dialog = DialogUtil.getLoadingDialog(context,
                LocaleManager.getLocalizedResources(context).getString(com.fenranix.auth.R.string.loading));
        dialog.show();
        new ApiComponent(context, logger).loginApi(map.getMap(), new HttpCallBack() {
            @Override
            public void onSuccess(Object object) {
                dialog.dismiss();
                logger.showLog(2, "Call line login api success");
                // With no callback the response is only logged, and nothing is stored in
                // preferences and no events are logged.
                if (superSDKCallback == null) {
                    return;
                }
                LoginResponse loginResponse = (LoginResponse) object;
                // Missing info data is treated as a server error (-3) before the status is
                // checked, because both branches below depend on it.
                if (loginResponse.getInfoData() == null) {
                    superSDKCallback.onFail(new ErrorInfo("-3",
                            LocaleManager.getLocalizedResources(context).getString(com.fenranix.auth.R.string.server_error),
                            context));
                    return;
                }
                // Status 800 hands completion to SmsOtpDialog, which gets the same request map and
                // the response info. The session and account then come from the OTP response
                // instead of the login response.
                if (loginResponse.getResponseStatus() == 800) {
                    SmsOtpDialog smsOtpDialog = new SmsOtpDialog(context, map, loginResponse.getInfoData());
                    smsOtpDialog.setSmsOtpListener(new SmsOtpListener<SmsOtpResponse>() {
                        @Override
                        public void onComplete(SmsOtpResponse smsOtpResponse) {
                            String session = smsOtpResponse.getSession();
                            String memberAccount = smsOtpResponse.getInfoData().getMemberAccount();
                            superSDKCallback.onSuccess(Info.newBuilder()
                                    .setCallbackType(WecanCallbackType.LINE)
                                    .setSession(session)
                                    .setDecryptAccount(memberAccount).setDebugWhitelist(memberAccount)
                                    .build());
                            // Preference
                            SharedPreferencesUtils prefs = new SharedPreferencesUtils(context.getApplicationContext());
                            // Stores the LINE id and token along with the session and account,
                            // marks the login type as LINE with single sign-in, and turns on
                            // auto-login.
                            prefs.setDecryptAccount(memberAccount);
                            prefs.setLineId(lineId);
                            prefs.setLineToken(lineToken);
                            prefs.setLoginType(WecanCallbackType.LINE);
                            prefs.setSignInType(SharedPreferencesUtils.SignInType.SINGLE);
                            prefs.setIsAutoLogin(true);
                            prefs.setSession(session);
                            // The user-id, login and register events are all logged on every
                            // successful LINE login, whether or not the account is new.
                            LogEventManager logEventManager = new LogEventManager(context);
                            logEventManager.logUserId(memberAccount);
                            logEventManager.loginEvent(WecanCallbackType.LINE);
                            logEventManager.registerEvent(WecanCallbackType.LINE);
                            // The OTP dialog is closed only on completion or cancel; onFail
                            // forwards the error and leaves the dialog open.
                            smsOtpDialog.dismiss();
                        }

                        @Override
                        public void onFail(ErrorInfo errorInfo) {
                            superSDKCallback.onFail(errorInfo);
                        }

                        @Override
                        public void onCancel() {
                            smsOtpDialog.dismiss();
                            // Cancelling the OTP step logs the user out through SuperSDKManager
                            // without sending any failure callback. The cast requires the context
                            // to be an Activity.
                            SuperSDKManager.instance(context).logout((Activity) context);
                        }
                    }).show();
                } else {
                    // Any status other than 800, once info data is present, counts as success and
                    // uses the session from the login response itself.
                    String session = loginResponse.getResponseSession();
                    String memberAccount = loginResponse.getInfoData().getMemberAccount();
                    superSDKCallback.onSuccess(Info.newBuilder()
                            .setCallbackType(WecanCallbackType.LINE)
                            .setSession(session)
                            .setDecryptAccount(memberAccount).setDebugWhitelist(memberAccount)
                            .build());
                    // Preference
                    SharedPreferencesUtils prefs = new SharedPreferencesUtils(context.getApplicationContext());
                    prefs.setDecryptAccount(memberAccount);
                    prefs.setLineId(lineId);
                    prefs.setLineToken(lineToken);
                    prefs.setLoginType(WecanCallbackType.LINE);
                    prefs.setSignInType(SharedPreferencesUtils.SignInType.SINGLE);
                    prefs.setIsAutoLogin(true);
                    prefs.setSession(session);
                    LogEventManager logEventManager = new LogEventManager(context);
                    logEventManager.logUserId(memberAccount);
                    logEventManager.loginEvent(WecanCallbackType.LINE);
                    logEventManager.registerEvent(WecanCallbackType.LINE);
                }
            }

            @Override
            public void onFail(String code, String msg) {
                // The code and message are passed to the callback unchanged, and then the user is
                // logged out. The (Activity) cast here also needs an Activity context.
                dialog.dismiss();
                logger.showLog(0, "Call line login api fail : " + msg);
                superSDKCallback.onFail(new ErrorInfo(code, msg, context));
                SuperSDKManager.instance(context).logout((Activity) context);
            }
        });
    }

    /**
     * Converts the intent received in onActivityResult into the LINE SDK result. SignInManager
     * checks its response code before it calls callLoginApi.
     */
    @Override
    public LineLoginResult getLoginResult(Intent data) {
        return LineLoginApi.getLoginResultFromIntent(data);
    }

    /**
     * Makes a blocking LINE API call with a new client and returns the new token string, or null
     * when the refresh fails. The log records only whether a token was obtained, never the token
     * itself.
     */
    public String refreshAccessToken(Context context) {
        String accessToken = null;
        LineApiClientBuilder lineApiClientBuilder = new LineApiClientBuilder(context, ICanUtil.getStringFromXml(context, "line_channel_id"));
        LineApiResponse<LineAccessToken> refreshTokenResponse = lineApiClientBuilder.build().refreshAccessToken();
        if (refreshTokenResponse.isSuccess()) {
            accessToken = refreshTokenResponse.getResponseData().getTokenString();
        }
        logger.showLog(2, "Refresh line access token success : " + (accessToken != null));
        return accessToken;
    }

}
