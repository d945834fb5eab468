/*
 * Restores a saved sign-in without user input for seven sign-in kinds. Each public method reads
 * the credentials stored in SharedPreferencesUtils and packs them into a MapComponent with the
 * game id and, depending on the kind, a device id and ip, plus a verify hash added last. The map
 * is sent through ApiComponent.loginApi, and the matching HttpCallBack turns the LoginResponse
 * into an Info, reports it to the caller's SuperSDKCallback and stores the session. Google, Line,
 * Facebook and Wecan divert a status of 800 through SmsOtpDialog before reporting success. Their
 * call failures, and guest failures, log out; Google Play and mobile failures clear stored data
 * instead.
 */
package com.fenranix.auth.api.manager;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookException;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.fenranix.auth.Logger;
import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.activity.LoginMainActivity;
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
import com.fenranix.auth.signIn.SdkLineSignIn;
import com.fenranix.auth.utils.CustomAlertDialog;
import com.fenranix.auth.utils.EncryptionUtils;
import com.fenranix.auth.utils.ICanUtil;
import com.fenranix.auth.utils.LocaleManager;
import com.fenranix.auth.utils.MapComponent;
import com.fenranix.auth.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.util.Map;

/**
 * Holds no per-login state of its own: every call builds its own request map and callback, so
 * separate logins share only the three collaborators below. Threading differs by kind. Google runs
 * in an AsyncTask, Line on a new Thread and Facebook inside the SDK's refresh callback. The other
 * kinds reach loginApi on the caller's own thread.
 */
public class AutoLoginApiManager {
    /**
     * Source of the stored ids, tokens, account, password, uuid and sign-in type read at login
     * time. The OTP paths also write the new session here, and the Google Play and mobile failure
     * paths clear it.
     */
    private SharedPreferencesUtils mSharedPreferencesUtils;
    /**
     * Taken from the static SuperSDKManager.mLogger at construction, so it keeps whatever that
     * field held at that moment.
     */
    private Logger mLogger;
    /**
     * Performs the actual login request for every kind; each method hands it a flat string map and
     * an HttpCallBack.
     */
    private ApiComponent mApiComponent;

    /**
     * The constructor context is used only to build the preference helper and the API component.
     * Each login method takes its own context for dialogs, resources, activities and logout.
     */
    public AutoLoginApiManager(Context context) {
        mSharedPreferencesUtils = new SharedPreferencesUtils(context);
        mLogger = SuperSDKManager.mLogger;
        mApiComponent = new ApiComponent(context, mLogger);
    }

    //==============================Google==============================//
    public void googleLogin(final Context context, final SuperSDKCallback superSDKCallback) {
        // GoogleAuthUtil.getToken must not run on the main thread, so both the token fetch and the
        // login request run inside this AsyncTask. The context is passed as its single execute
        // parameter.
        new RefreshToken(superSDKCallback).execute(context);
    }

    /**
     * Background task for the Google path. It returns the fetched token, or an empty string when
     * Play services are unavailable, and it sends the login request itself from doInBackground.
     */
    private class RefreshToken extends AsyncTask<Context, Void, String> {
        private SuperSDKCallback mSuperSDKCallback;

        private RefreshToken(SuperSDKCallback superSDKCallback) {
            mSuperSDKCallback = superSDKCallback;
        }

        @Override
        protected String doInBackground(Context... contexts) {
            // Without Play services no token can be fetched, so the task ends here before any
            // request is built.
            if (!ICanUtil.isGooglePlayServicesAvailable(mSuperSDKCallback, contexts[0]))
                return "";

            // The stored Google id is read before the token fetch and sent next to the token so
            // the server can match the two.
            String googleId = mSharedPreferencesUtils.getGoogleId();
            String token = "";
            // The audience scope names the server client id read from the string resources, so
            // GoogleAuthUtil returns an ID token meant for that backend rather than an OAuth
            // access token.
            String scopeString = "audience:server:client_id:" + ICanUtil.getStringFromXml(contexts[0], "client_id");
            // The Google account is rebuilt from the stored game account string, which is used as
            // the account name with the account type com.google.
            String email = mSharedPreferencesUtils.getGameAccount();
            Account account = new Account(email, "com.google");
            // If either exception below is thrown, the token keeps its empty initial value and the
            // request is still built and sent with it.
            try {
                token = GoogleAuthUtil.getToken(contexts[0], account, scopeString);
            } catch (IOException e) {
                e.printStackTrace();

            } catch (GoogleAuthException e) {
                e.printStackTrace();
            }

            MapComponent mapComponent = new MapComponent();
            mapComponent.setGameId(SuperSDKManager.gameID);
            mapComponent.setGoogleId(googleId);
            mapComponent.setGoogleToken(token);
            // The device id comes from the static firebaseInstallationID field on ICanUtil, read
            // at the time the map is built.
            mapComponent.setDeviceId(ICanUtil.firebaseInstallationID);
            // The ip is added only when SuperSDKManager has one, so a request may lack the ip key
            // entirely.
            if (SuperSDKManager.ip != null) {
                mapComponent.setIp(SuperSDKManager.ip);
            }
            // The verify value is computed from the map as built so far, so it has to be set after
            // every other field. A field added after this line would not be covered by the hash.
            mapComponent.setVerify(EncryptionUtils.md5VerifyCode2(mapComponent.getMap()));

            // This runs on the AsyncTask worker thread, so loginApi is entered from the
            // background. The token is returned afterwards as the task result.
            callGoogleLoginApi(contexts[0], mapComponent, mSuperSDKCallback);

            return token;
        }
    }

    /**
     * Handles three outcomes for the Google request: missing info data, status 800 that needs SMS
     * verification, and direct success. A failed call reports the error, reopens login for the
     * NORMAL sign-in type and logs out.
     */
    private void callGoogleLoginApi(final Context context,
                                    final MapComponent mapComponent,
                                    final SuperSDKCallback superSDKCallback) {
        mApiComponent.loginApi(mapComponent.getMap(),
                new HttpCallBack() {
                    @Override
                    public void onSuccess(Object response) {
                        mLogger.showLog(2, "Call google login api success");
                        LoginResponse loginResponse = (LoginResponse) response;

                        // Info data is needed both for the OTP dialog and for the member account.
                        // Without it the caller gets error -3 with the localized server_error
                        // text, and nothing is stored or logged.
                        if (loginResponse.getInfoData() == null) {
                            superSDKCallback.onFail(new ErrorInfo("-3", LocaleManager.getLocalizedResources(context).getString(R.string.server_error), context));
                            return;
                        }

                        // With status 800, the original request map and the info data go to
                        // SmsOtpDialog, and the session comes later from the OTP response. Any
                        // other status, for example 200, falls through to the direct-success path
                        // below.
                        if (loginResponse.getResponseStatus() == 800) {
                            final SmsOtpDialog smsOtpDialog = new SmsOtpDialog(context, mapComponent, loginResponse.getInfoData());
                            smsOtpDialog.setSmsOtpListener(new SmsOtpListener<SmsOtpResponse>() {
                                @Override
                                public void onComplete(SmsOtpResponse smsOtpResponse) {
                                    // Success after OTP reports to the caller first, then saves
                                    // the session and logs the user id and login event, and closes
                                    // the dialog only at the end.
                                    String session = smsOtpResponse.getSession();
                                    String account = smsOtpResponse.getInfoData().getMemberAccount();

                                    // The member account fills both the decrypted account and the
                                    // debug whitelist entry of the Info.
                                    Info info = Info.newBuilder()
                                            .setCallbackType("Google")
                                            .setSession(session).setDecryptAccount(account).setDebugWhitelist(account)
                                            .build();
                                    superSDKCallback.onSuccess(info);
                                    mSharedPreferencesUtils.setSession(session);

                                    LogEventManager logEventManager = new LogEventManager(context);
                                    logEventManager.logUserId(account);
                                    logEventManager.loginEvent("Google");

                                    smsOtpDialog.dismiss();
                                }

                                @Override
                                public void onFail(ErrorInfo errorInfo) {
                                    superSDKCallback.onFail(errorInfo);
                                }

                                @Override
                                public void onCancel() {
                                    smsOtpDialog.dismiss();
                                    superSDKCallback.onFail(new ErrorInfo("-1", "簡訊驗證取消", context));

                                    if (mSharedPreferencesUtils.getSignInType().equals(SharedPreferencesUtils.SignInType.NORMAL)) {
                                        Intent intent = new Intent(context, LoginMainActivity.class);
                                        // FLAG_ACTIVITY_NEW_TASK is the flag Android requires when
                                        // startActivity is called from a context that is not an
                                        // Activity.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    }
                                    // logout takes an Activity, so the context passed to
                                    // googleLogin must be one, or this cast throws
                                    // ClassCastException.
                                    SuperSDKManager.instance(context).logout((Activity) context);
                                }
                            }).show();
                            // This return keeps the direct-success path below from also reporting
                            // success before the OTP step finishes.
                            return;
                        }

                        // Direct success takes the session from the login response itself instead
                        // of from an OTP response.
                        String session = loginResponse.getResponseSession();
                        String account = loginResponse.getInfoData().getMemberAccount();

                        Info info = Info.newBuilder()
                                .setCallbackType("Google")
                                .setSession(session).setDecryptAccount(account).setDebugWhitelist(account)
                                .build();
                        superSDKCallback.onSuccess(info);
                        // The session is stored after the caller has been told of success, through
                        // a new helper built on this callback's context.
                        new SharedPreferencesUtils(context).setSession(session);

                        LogEventManager logEventManager = new LogEventManager(context);
                        logEventManager.logUserId(account);
                        logEventManager.loginEvent("Google");
                    }

                    @Override
                    public void onFail(String errorCode,
                                       String errorMessage) {
                        // Log level 0 is used for failures here, while the success path logs at
                        // level 2.
                        mLogger.showLog(0, "Call google login api fail : " + errorMessage);
                        superSDKCallback.onFail(new ErrorInfo(errorCode, errorMessage, context));

                        // getSignInType is compared with equals, so it must not return null here.
                        // Only the NORMAL type reopens the login screen, but every type logs out.
                        if (mSharedPreferencesUtils.getSignInType().equals(SharedPreferencesUtils.SignInType.NORMAL)) {
                            Intent myIntent = new Intent(context, LoginMainActivity.class);
                            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(myIntent);
                        }
                        SuperSDKManager.instance(context).logout((Activity) context);
                    }
                });
    }

    //==============================Line==============================//
    public void lineLogin(final Context context, final SuperSDKCallback superSDKCallback) {
        // refreshAccessToken returns the new token directly, so the refresh, the map building and
        // the request all run on this new plain Thread instead of the caller's thread.
        new Thread(() -> {
            String lineId = mSharedPreferencesUtils.getLineId();
            String lineToken = SdkLineSignIn.getInstance().refreshAccessToken(context);

            // A null token ends the Line path before any request. The caller gets error -1 with
            // the localized refresh-failed text, the session is logged out, and the same text is
            // shown in an alert when alerts are enabled.
            if (lineToken == null) {
                ErrorInfo errorInfo = new ErrorInfo("-1", LocaleManager.getLocalizedResources(context).getString(R.string.line_access_token_refresh_failed), context);
                // The worker thread has no Looper of its own. One is prepared before the callback,
                // logout and dialog code run here, and Looper.loop then runs this thread's message
                // queue.
                Looper.prepare();
                superSDKCallback.onFail(errorInfo);
                SuperSDKManager.instance(context).logout((Activity) context);

                if (SuperSDKManager.instance(context).isShowAlert()) {
                    showErrorMessage(errorInfo.getErrorMessage(), context);
                }
                Looper.loop();

                return;
            }

            mLogger.showLog(2, "Line ID = " + lineId);

            // Unlike the Google, Facebook, Wecan and guest requests, the Line request carries no
            // device id.
            MapComponent mapComponent = new MapComponent();
            mapComponent.setGameId(SuperSDKManager.gameID);
            mapComponent.setLineId(lineId);
            mapComponent.setLineToken(lineToken);
            if (SuperSDKManager.ip != null) {
                mapComponent.setIp(SuperSDKManager.ip);
            }
            // The hash is taken last, over the game id, Line id, token and optional ip, for the
            // same reason as in the Google path.
            mapComponent.setVerify(EncryptionUtils.md5VerifyCode2(mapComponent.getMap()));

            // Called on the worker thread, so loginApi is entered off the main thread here as
            // well.
            callLineLoginApi(context, mapComponent, superSDKCallback);
        }).start();
    }

    /**
     * Same three-way handling as the Google path. Both success branches here also log a register
     * event for Line next to the login event.
     */
    private void callLineLoginApi(final Context context,
                                  final MapComponent mapComponent,
                                  final SuperSDKCallback superSDKCallback) {
        mApiComponent.loginApi(mapComponent.getMap(), new HttpCallBack() {
            @Override
            public void onSuccess(Object response) {
                mLogger.showLog(2, "Call line login api success");
                LoginResponse loginResponse = (LoginResponse) response;

                // A missing info data ends with error -3 and the localized server_error text, and
                // neither the session nor any event is recorded.
                if (loginResponse.getInfoData() == null) {
                    superSDKCallback.onFail(new ErrorInfo("-3", LocaleManager.getLocalizedResources(context).getString(R.string.server_error), context));
                    return;
                }

                // Status 800 shows SmsOtpDialog with the Line request map. Other statuses report
                // success straight from the response.
                if (loginResponse.getResponseStatus() == 800) {
                    final SmsOtpDialog smsOtpDialog = new SmsOtpDialog(context, mapComponent, loginResponse.getInfoData());
                    smsOtpDialog.setSmsOtpListener(new SmsOtpListener<SmsOtpResponse>() {
                        @Override
                        public void onComplete(SmsOtpResponse smsOtpResponse) {
                            String session = smsOtpResponse.getSession();
                            String account = smsOtpResponse.getInfoData().getMemberAccount();

                            Info info = Info.newBuilder()
                                    .setCallbackType("Line")
                                    .setSession(session).setDecryptAccount(account).setDebugWhitelist(account)
                                    .build();
                            superSDKCallback.onSuccess(info);
                            mSharedPreferencesUtils.setSession(session);

                            LogEventManager logEventManager = new LogEventManager(context);
                            logEventManager.logUserId(account);
                            logEventManager.loginEvent("Line");
                            // Of all the kinds, only Line logs a register event, and it does so in
                            // both the OTP and the direct-success branch.
                            logEventManager.registerEvent("Line");

                            smsOtpDialog.dismiss();
                        }

                        @Override
                        public void onFail(ErrorInfo errorInfo) {
                            superSDKCallback.onFail(errorInfo);
                        }

                        @Override
                        public void onCancel() {
                            smsOtpDialog.dismiss();
                            // Cancel reports code -1, reopens login for the NORMAL sign-in type
                            // and logs out. The context must be an Activity for the logout cast.
                            superSDKCallback.onFail(new ErrorInfo("-1", "簡訊驗證取消", context));

                            if (mSharedPreferencesUtils.getSignInType().equals(SharedPreferencesUtils.SignInType.NORMAL)) {
                                Intent intent = new Intent(context, LoginMainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                            SuperSDKManager.instance(context).logout((Activity) context);
                        }
                    }).show();
                    return;
                }

                String session = loginResponse.getResponseSession();
                String account = loginResponse.getInfoData().getMemberAccount();

                Info info = Info.newBuilder()
                        .setCallbackType("Line")
                        .setSession(session).setDecryptAccount(account).setDebugWhitelist(account)
                        .build();
                superSDKCallback.onSuccess(info);
                // The session is saved only after onSuccess has already been delivered to the
                // caller.
                new SharedPreferencesUtils(context).setSession(session);

                LogEventManager logEventManager = new LogEventManager(context);
                logEventManager.logUserId(account);
                logEventManager.loginEvent("Line");
                logEventManager.registerEvent("Line");
            }

            @Override
            public void onFail(String errorCode,
                               String errorMessage) {
                mLogger.showLog(0, "Call line login api fail : " + errorMessage);
                // A failed Line call reports the server's error code and message as they are, then
                // follows the same reopen-and-logout steps as a cancelled OTP.
                superSDKCallback.onFail(new ErrorInfo(errorCode, errorMessage, context));

                if (mSharedPreferencesUtils.getSignInType().equals(SharedPreferencesUtils.SignInType.NORMAL)) {
                    Intent myIntent = new Intent(context, LoginMainActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(myIntent);
                }

                SuperSDKManager.instance(context).logout((Activity) context);
            }
        });
    }

    //==============================Google Play GamesService==============================//
    public void googlePlayLogin(Context context, SuperSDKCallback superSDKCallback) {
        // Runs on the caller's thread. Without Play services it returns before reading any stored
        // data.
        if (!ICanUtil.isGooglePlayServicesAvailable(superSDKCallback, context))
            return;

        // Only the stored mid, game id, device id and verify are sent; this request has no ip
        // field.
        String mid = mSharedPreferencesUtils.getMid();
        MapComponent mapComponent = new MapComponent();
        mapComponent.setGameId(SuperSDKManager.gameID);
        mapComponent.setMid(mid);
        mapComponent.setDeviceId(ICanUtil.firebaseInstallationID);
        // The verify is computed after the three fields above, so it covers exactly those.
        mapComponent.setVerify(EncryptionUtils.md5VerifyCode2(mapComponent.getMap()));

        callGooglePlayLoginApi(context, mapComponent.getMap(), superSDKCallback);
    }

    /**
     * Handles the Google Play response. There is no status 800 branch, so any response with info
     * data is treated as direct success, and no analytics events are logged.
     */
    private void callGooglePlayLoginApi(final Context context,
                                        final Map<String, String> stringMap,
                                        final SuperSDKCallback superSDKCallback) {
        mApiComponent.loginApi(stringMap, new HttpCallBack() {
            @Override
            public void onSuccess(Object response) {
                mLogger.showLog(3, "Call Wecan API GooglePlayService login success ");
                LoginResponse loginResponse = (LoginResponse) response;

                // A null info data reports error -3 and also writes a level-0 log entry, which the
                // OTP-capable paths do not do.
                if (loginResponse.getInfoData() == null) {
                    superSDKCallback.onFail(new ErrorInfo("-3", LocaleManager.getLocalizedResources(context).getString(R.string.server_error), context));
                    mLogger.showLog(0, "Json info data is null !!");
                    return;
                }

                String session = loginResponse.getResponseSession();

                // The member account is read twice from the same info data, once for the decrypted
                // account and once for the debug whitelist.
                Info info = Info.newBuilder()
                        .setCallbackType("GooglePlayGame")
                        .setSession(session).setDecryptAccount(loginResponse.getInfoData().getMemberAccount()).setDebugWhitelist(loginResponse.getInfoData().getMemberAccount())
                        .build();

                superSDKCallback.onSuccess(info);
                new SharedPreferencesUtils(context).setSession(session);
            }

            @Override
            public void onFail(String errorCode,
                               String errorMessage) {
                // A failure reports the server's error, then clears every stored preference
                // instead of logging out. An alert is shown only when isShowAlert returns true.
                mLogger.showLog(0, "Call Wecan API GooglePlayService login fail : " + errorMessage);
                ErrorInfo errorInfo = new ErrorInfo(errorCode, errorMessage, context);
                superSDKCallback.onFail(errorInfo);
                // After this clear, the mid and other values read by later logins come from an
                // emptied store.
                mSharedPreferencesUtils.clear();

                if (SuperSDKManager.instance(context).isShowAlert()) {
                    showErrorMessage(errorInfo.getErrorMessage(), context);
                }
            }
        });
    }

    //==============================Facebook==============================//
    public void facebookLogin(final Context context, final SuperSDKCallback superSDKCallback) {
        // The Facebook id is read once before the asynchronous refresh and captured by the
        // callback, so it reflects the stored value at call time.
        final String fbId = mSharedPreferencesUtils.getFacebookId();
        // The Facebook SDK refreshes its current access token and calls back with the result. No
        // request is built until the refresh succeeds.
        AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback() {
            @Override
            public void OnTokenRefreshed(AccessToken accessToken) {
                // The Play services check comes after the refresh, so a refresh that succeeds can
                // still end here without a request.
                if (!ICanUtil.isGooglePlayServicesAvailable(superSDKCallback, context))
                    return;

                mLogger.showLog(2, "Refresh facebook token success : " + accessToken);
                // The fresh token string, not the stored one, is what the server receives.
                String fbToken = accessToken.getToken();
                mLogger.showLog(2, "Facebook id= " + fbId);

                MapComponent mapComponent = new MapComponent();
                mapComponent.setGameId(SuperSDKManager.gameID);
                mapComponent.setFbId(fbId);
                mapComponent.setFbToken(fbToken);
                mapComponent.setDeviceId(ICanUtil.firebaseInstallationID);
                if (SuperSDKManager.ip != null) {
                    mapComponent.setIp(SuperSDKManager.ip);
                }
                // Verify is set last so it covers the game id, Facebook id, token, device id and
                // optional ip.
                mapComponent.setVerify(EncryptionUtils.md5VerifyCode2(mapComponent.getMap()));

                callFacebookLoginApi(context, mapComponent, superSDKCallback);
            }

            @Override
            public void OnTokenRefreshFailed(FacebookException exception) {
                // Refresh failure logs the exception, reopens the login screen for the NORMAL
                // sign-in type and logs out. SuperSDKCallback receives no call on this path.
                mLogger.showLog(2, "Refresh facebook token fail : " + exception);

                if (mSharedPreferencesUtils.getSignInType().equals(SharedPreferencesUtils.SignInType.NORMAL)) {
                    Intent myIntent = new Intent(context, LoginMainActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(myIntent);
                }

                SuperSDKManager.instance(context).logout((Activity) context);
            }
        });
    }

    /**
     * Same three-way handling as the Google path, with the callback type and event name set to
     * Facebook.
     */
    private void callFacebookLoginApi(final Context context, final MapComponent mapComponent,
                                      final SuperSDKCallback superSDKCallback) {
        mApiComponent.loginApi(mapComponent.getMap(), new HttpCallBack() {
            @Override
            public void onSuccess(Object response) {
                mLogger.showLog(2, "Call facebook login api success");
                LoginResponse loginResponse = (LoginResponse) response;

                // Missing info data ends with error -3 before any OTP or success handling.
                if (loginResponse.getInfoData() == null) {
                    superSDKCallback.onFail(new ErrorInfo("-3", LocaleManager.getLocalizedResources(context).getString(R.string.server_error), context));
                    return;
                }

                // Status 800 routes through SmsOtpDialog with the Facebook request map. The
                // session then comes from the SMS OTP response.
                if (loginResponse.getResponseStatus() == 800) {
                    final SmsOtpDialog smsOtpDialog = new SmsOtpDialog(context, mapComponent, loginResponse.getInfoData());
                    smsOtpDialog.setSmsOtpListener(new SmsOtpListener<SmsOtpResponse>() {
                        @Override
                        public void onComplete(SmsOtpResponse smsOtpResponse) {
                            String session = smsOtpResponse.getSession();
                            String account = smsOtpResponse.getInfoData().getMemberAccount();

                            Info info = Info.newBuilder()
                                    .setCallbackType("Facebook")
                                    .setSession(session).setDecryptAccount(account).setDebugWhitelist(account)
                                    .build();
                            superSDKCallback.onSuccess(info);
                            mSharedPreferencesUtils.setSession(session);

                            LogEventManager logEventManager = new LogEventManager(context);
                            logEventManager.logUserId(account);
                            logEventManager.loginEvent("Facebook");

                            smsOtpDialog.dismiss();
                        }

                        @Override
                        public void onFail(ErrorInfo errorInfo) {
                            superSDKCallback.onFail(errorInfo);
                        }

                        @Override
                        public void onCancel() {
                            smsOtpDialog.dismiss();
                            // Cancel is reported as code -1, then the reopen-and-logout steps run
                            // exactly as for a failed call.
                            superSDKCallback.onFail(new ErrorInfo("-1", "簡訊驗證取消", context));

                            if (mSharedPreferencesUtils.getSignInType().equals(SharedPreferencesUtils.SignInType.NORMAL)) {
                                Intent intent = new Intent(context, LoginMainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                            SuperSDKManager.instance(context).logout((Activity) context);
                        }
                    }).show();
                    return;
                }

                String session = loginResponse.getResponseSession();
                String account = loginResponse.getInfoData().getMemberAccount();

                Info info = Info.newBuilder()
                        .setCallbackType("Facebook")
                        .setSession(session).setDecryptAccount(account).setDebugWhitelist(account)
                        .build();
                superSDKCallback.onSuccess(info);
                // The session is stored through a new helper after the caller has been notified.
                new SharedPreferencesUtils(context).setSession(session);

                LogEventManager logEventManager = new LogEventManager(context);
                logEventManager.logUserId(account);
                logEventManager.loginEvent("Facebook");
            }

            @Override
            public void onFail(String errorCode,
                               String errorMessage) {
                mLogger.showLog(0, "Call facebook login api fail : " + errorMessage);
                // The server's error code and message are passed to the caller as they are, before
                // the login screen is reopened.
                superSDKCallback.onFail(new ErrorInfo(errorCode, errorMessage, context));

                if (mSharedPreferencesUtils.getSignInType().equals(SharedPreferencesUtils.SignInType.NORMAL)) {
                    Intent myIntent = new Intent(context, LoginMainActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(myIntent);
                }
                SuperSDKManager.instance(context).logout((Activity) context);
            }
        });
    }

    //==============================WeCan==============================//
    public void wecanLogin(final Context context, final SuperSDKCallback superSDKCallback) {
        // Runs on the caller's thread and stops before reading stored credentials when Play
        // services are missing.
        if (!ICanUtil.isGooglePlayServicesAvailable(superSDKCallback, context))
            return;

        // The stored game account and password are sent exactly as read from preferences.
        String account = mSharedPreferencesUtils.getGameAccount();
        String password = mSharedPreferencesUtils.getPassword();

        MapComponent mapComponent = new MapComponent();
        mapComponent.setGameId(SuperSDKManager.gameID);
        mapComponent.setAccount(account);
        mapComponent.setPassword(password);
        mapComponent.setDeviceId(ICanUtil.firebaseInstallationID);
        if (SuperSDKManager.ip != null) {
            mapComponent.setIp(SuperSDKManager.ip);
        }
        // The verify hash covers the account, password, game id, device id and optional ip set
        // above.
        mapComponent.setVerify(EncryptionUtils.md5VerifyCode2(mapComponent.getMap()));
        callWecanLoginApi(context, mapComponent, superSDKCallback);
    }

    /**
     * Same three-way handling as the Google path, with the callback type and event name set to
     * Wecan.
     */
    private void callWecanLoginApi(final Context context,
                                   final MapComponent mapComponent,
                                   final SuperSDKCallback superSDKCallback) {
        mApiComponent.loginApi(mapComponent.getMap(), new HttpCallBack() {
            @Override
            public void onSuccess(Object response) {
                mLogger.showLog(2, "Call iCan login api success");
                LoginResponse loginResponse = (LoginResponse) response;

                if (loginResponse.getInfoData() == null) {
                    superSDKCallback.onFail(new ErrorInfo("-3", LocaleManager.getLocalizedResources(context).getString(R.string.server_error), context));
                    return;
                }

                // A status of 800 requires SMS verification through SmsOtpDialog. Any other status
                // with info data is direct success.
                if (loginResponse.getResponseStatus() == 800) {
                    final SmsOtpDialog smsOtpDialog = new SmsOtpDialog(context, mapComponent, loginResponse.getInfoData());
                    smsOtpDialog.setSmsOtpListener(new SmsOtpListener<SmsOtpResponse>() {
                        @Override
                        public void onComplete(SmsOtpResponse smsOtpResponse) {
                            String session = smsOtpResponse.getSession();
                            String account = smsOtpResponse.getInfoData().getMemberAccount();

                            Info info = Info.newBuilder()
                                    .setCallbackType("Wecan")
                                    .setSession(session).setDecryptAccount(account).setDebugWhitelist(account)
                                    .build();
                            superSDKCallback.onSuccess(info);
                            mSharedPreferencesUtils.setSession(session);

                            LogEventManager logEventManager = new LogEventManager(context);
                            logEventManager.logUserId(account);
                            logEventManager.loginEvent("Wecan");

                            smsOtpDialog.dismiss();
                        }

                        @Override
                        public void onFail(ErrorInfo errorInfo) {
                            superSDKCallback.onFail(errorInfo);
                        }

                        @Override
                        public void onCancel() {
                            smsOtpDialog.dismiss();
                            // Cancel reports code -1, and the NORMAL sign-in type then returns to
                            // LoginMainActivity before logout.
                            superSDKCallback.onFail(new ErrorInfo("-1", "簡訊驗證取消", context));

                            if (mSharedPreferencesUtils.getSignInType().equals(SharedPreferencesUtils.SignInType.NORMAL)) {
                                Intent intent = new Intent(context, LoginMainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                            SuperSDKManager.instance(context).logout((Activity) context);
                        }
                    }).show();
                    return;
                }

                String session = loginResponse.getResponseSession();
                String account = loginResponse.getInfoData().getMemberAccount();

                Info info = Info.newBuilder()
                        .setCallbackType("Wecan")
                        .setSession(session).setDecryptAccount(account).setDebugWhitelist(account)
                        .build();
                superSDKCallback.onSuccess(info);
                // The session comes from the login response and is saved only after onSuccess.
                new SharedPreferencesUtils(context).setSession(session);

                LogEventManager logEventManager = new LogEventManager(context);
                logEventManager.logUserId(account);
                logEventManager.loginEvent("Wecan");
            }

            @Override
            public void onFail(String errorCode,
                               String errorMessage) {
                mLogger.showLog(0, "Call iCan login api fail : " + errorMessage);
                // The caller gets the server's code and message, then the same reopen-and-logout
                // steps run as for the other OTP-capable kinds.
                superSDKCallback.onFail(new ErrorInfo(errorCode, errorMessage, context));

                if (mSharedPreferencesUtils.getSignInType().equals(SharedPreferencesUtils.SignInType.NORMAL)) {
                    Intent myIntent = new Intent(context, LoginMainActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(myIntent);
                }

                SuperSDKManager.instance(context).logout((Activity) context);
            }
        });
    }

    //==============================Mobile==============================//
    public void mobileLogin(Context context, SuperSDKCallback superSDKCallback) {
        // Runs on the caller's thread and stops here when Play services are unavailable.
        if (!ICanUtil.isGooglePlayServicesAvailable(superSDKCallback, context))
            return;

        mLogger.showLog(3, "CallPhoneLoginApi method");
        // The phone, country code and password all come from preferences, and the request map
        // carries no ip.
        String phone = mSharedPreferencesUtils.getPhone();
        String countryCode = mSharedPreferencesUtils.getCountryCode();
        String password = mSharedPreferencesUtils.getPassword();
        String time = String.valueOf(System.currentTimeMillis());

        String verifyContent = "country=" + countryCode + "&game_id=" + SuperSDKManager.gameID
                + "&mobile=" + phone + "&password=" + password + "&platform=G&time=" + time;
        String md5VerifyCode = EncryptionUtils.md5(verifyContent);
        mLogger.showLog(2, "MD5 : " + md5VerifyCode);

        MapComponent mapComponent = new MapComponent();
        mapComponent.setGameId(SuperSDKManager.gameID);
        mapComponent.setMobile(phone);
        mapComponent.setCountryCode(countryCode);
        mapComponent.setPassword(password);
        mapComponent.setDeviceId(ICanUtil.firebaseInstallationID);
        // The request's verify value comes from md5VerifyCode2 over the map, computed after the
        // five fields above.
        mapComponent.setVerify(EncryptionUtils.md5VerifyCode2(mapComponent.getMap()));

        callMobileLoginApi(context, mapComponent.getMap(), superSDKCallback);
    }

    /**
     * Like the Google Play handler, this has no status 800 branch and logs no events. On failure
     * it clears preferences instead of logging out.
     */
    private void callMobileLoginApi(final Context context,
                                    final Map<String, String> stringMap,
                                    final SuperSDKCallback superSDKCallback) {
        mApiComponent.loginApi(stringMap, new HttpCallBack() {
            @Override
            public void onSuccess(Object response) {
                mLogger.showLog(2, "Call Wecan API Phone login success ");
                LoginResponse loginResponse = (LoginResponse) response;

                // A null info data reports error -3 and writes a level-0 log entry.
                if (loginResponse.getInfoData() == null) {
                    superSDKCallback.onFail(new ErrorInfo("-3", LocaleManager.getLocalizedResources(context).getString(R.string.server_error), context));
                    mLogger.showLog(0, "Json info data is null !!");
                    return;
                }

                String session = loginResponse.getResponseSession();

                Info info = Info.newBuilder()
                        .setCallbackType("Mobile")
                        .setSession(session).setDecryptAccount(loginResponse.getInfoData().getMemberAccount()).setDebugWhitelist(loginResponse.getInfoData().getMemberAccount())
                        .build();

                superSDKCallback.onSuccess(info);
                // The session is saved after success has been delivered to the caller.
                new SharedPreferencesUtils(context).setSession(session);
            }

            @Override
            public void onFail(String errorCode,
                               String errorMessage) {
                mLogger.showLog(0, "Call Wecan API Phone login fail : " + errorMessage);
                ErrorInfo errorInfo = new ErrorInfo(errorCode, errorMessage, context);
                superSDKCallback.onFail(errorInfo);
                // Clearing here removes the stored phone, country code and password along with
                // everything else in the store.
                mSharedPreferencesUtils.clear();

                if (SuperSDKManager.instance(context).isShowAlert()) {
                    showErrorMessage(errorInfo.getErrorMessage(), context);
                }
            }
        });
    }

    //==============================Guest==============================//
    public void guestLogin(Context context, SuperSDKCallback superSDKCallback) {
        // Runs on the caller's thread. Without Play services no guest request is made.
        if (!ICanUtil.isGooglePlayServicesAvailable(superSDKCallback, context))
            return;

        mLogger.showLog(3, "CallGuestLoginApi method");
        // The stored uuid is the only guest credential sent, alongside the game id, device id and
        // optional ip.
        String uuid = mSharedPreferencesUtils.getUuid();

        MapComponent mapComponent = new MapComponent();
        mapComponent.setGameId(SuperSDKManager.gameID);
        mapComponent.setUuid(uuid);
        mapComponent.setDeviceId(ICanUtil.firebaseInstallationID);
        if (SuperSDKManager.ip != null) {
            mapComponent.setIp(SuperSDKManager.ip);
        }
        // Verify is computed last, over the map as built so far.
        mapComponent.setVerify(EncryptionUtils.md5VerifyCode2(mapComponent.getMap()));

        callGuestLogin(context, mapComponent.getMap(), superSDKCallback);
    }

    /**
     * Guest login has no OTP branch. Success logs the user id and login event, and failure reopens
     * login for the NORMAL sign-in type and logs out.
     */
    private void callGuestLogin(final Context context,
                                final Map<String, String> stringMap,
                                final SuperSDKCallback superSDKCallback) {
        mApiComponent.loginApi(stringMap, new HttpCallBack() {
            @Override
            public void onSuccess(Object response) {
                mLogger.showLog(2, "Call guest login api success");
                LoginResponse loginResponse = (LoginResponse) response;

                // A null info data reports error -3 and stops before any session or event is
                // recorded.
                if (loginResponse.getInfoData() == null) {
                    superSDKCallback.onFail(new ErrorInfo("-3", LocaleManager.getLocalizedResources(context).getString(R.string.server_error), context));
                    return;
                }

                String session = loginResponse.getResponseSession();
                String account = loginResponse.getInfoData().getMemberAccount();

                Info info = Info.newBuilder()
                        .setCallbackType("Guest")
                        .setSession(session).setDecryptAccount(account).setDebugWhitelist(account)
                        .build();

                superSDKCallback.onSuccess(info);
                // The session is stored through a new helper after the caller has been told of
                // success.
                new SharedPreferencesUtils(context).setSession(session);

                LogEventManager logEventManager = new LogEventManager(context);
                logEventManager.logUserId(account);
                logEventManager.loginEvent("Guest");
            }

            @Override
            public void onFail(String errorCode,
                               String errorMessage) {
                mLogger.showLog(0, "Call guest login api fail : " + errorMessage);
                // The failure is reported to the caller before any navigation or logout happens.
                superSDKCallback.onFail(new ErrorInfo(errorCode, errorMessage, context));

                if (mSharedPreferencesUtils.getSignInType().equals(SharedPreferencesUtils.SignInType.NORMAL)) {
                    Intent myIntent = new Intent(context, LoginMainActivity.class);
                    myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(myIntent);
                    mLogger.showLog(0, "Call guest login api fail1 : " + errorMessage);
                }
                // Logout runs for every sign-in type, so the context must be an Activity here as
                // well.
                SuperSDKManager.instance(context).logout((Activity) context);
            }
        });
    }

    // Show error message on alert dialog
    private void showErrorMessage(String errorMessage, final Context context) {
        // Casts the context to Activity, so callers must pass one. The dialog is skipped while
        // that Activity is finishing, because showing a dialog on a finishing Activity can fail
        // with a bad window token.
        mLogger.showLog(3, "Show error message method");
        if (!((Activity) context).isFinishing()) {
            // Builds a dialog in the fixed style ONE, 320 by 207 dp, holding only the message
            // text.
            new CustomAlertDialog.Builder(context)
                    .setCustomAlertDialogStyle(CustomAlertDialog.CustomAlertDialogStyle.ONE).setWidthInDp(320).setHeightInDp(207)
                    .setMessage(errorMessage).build()
                    .show();
        }
    }
}
