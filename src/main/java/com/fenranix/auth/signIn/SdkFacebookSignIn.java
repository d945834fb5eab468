/*
 * Signs a user in through the Facebook SDK and then logs that Facebook identity in to the game
 * server. signIn clears any earlier Facebook session, asks for email and public_profile, and on
 * success runs a Graph "me" request. The token, id and email from that request go to callLoginApi
 * in a map. callLoginApi sends a signed request to the server and then takes one of two paths.
 * Either it reports success directly, or on status 800 it first shows SmsOtpDialog. On either path
 * it saves the session and Facebook details to preferences and logs analytics events. The host
 * must forward Facebook activity results to the CallbackManager returned by getLoginResult.
 */
package com.fenranix.auth.signIn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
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

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;

/**
 * The sign-in result type is the map built in the Graph callback, with keys fbToken, fbId and
 * fbEmail. The activity-result type is the shared CallbackManager.
 */
public class SdkFacebookSignIn implements SignIn<HashMap<String, String>, CallbackManager> {

    private Logger logger;
    private LoginManager loginManager;
    private CallbackManager callbackManager;

    /**
     * There is one eagerly created instance, so every sign-in shares the same LoginManager and
     * CallbackManager.
     */
    private static SdkFacebookSignIn facebook = new SdkFacebookSignIn();

    public static SdkFacebookSignIn getInstance() {
        return facebook;
    }

    /**
     * Runs when the class initialises, so logger holds whatever SuperSDKManager.mLogger is at that
     * moment and does not follow later changes to that field.
     */
    private SdkFacebookSignIn() {
        logger = SuperSDKManager.mLogger;
        loginManager = LoginManager.getInstance();
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void signIn(final Activity activity, final SuperSDKCallback superSDKCallback) {
        // Logging out before logging in drops any cached Facebook access token, so each sign-in
        // goes through a fresh Facebook login.
        LoginManager.getInstance().logOut();
        loginManager.logInWithReadPermissions(activity, Arrays.asList("email", "public_profile"));
        // The callback is registered on the shared callbackManager on every call. It only fires
        // once the host passes the activity result to that manager.
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                GraphRequest request = GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken(),
                        (object, response) -> {
                            // These defaults stay empty when the Graph object lacks the field, so
                            // the server still receives a map with all three keys.
                            String email = "";
                            String id = "";
                            String token = result.getAccessToken().getToken();
                            // A failed profile request gives no object, and the login fails as an
                            // SDK error does.
                            if (object == null) {
                                superSDKCallback.onFail(new ErrorInfo("-1","Facebook 登入失敗",activity));
                                return;
                            }
                            // The fields are read in order. If "id" is present but "email" is not,
                            // id keeps its value and email stays "". If "id" is missing, both stay
                            // "". In either case the login continues instead of failing.
                            try {
                                id = object.getString("id");
                                email = object.getString("email");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                logger.showLog(0, "JSONException : 解析失敗 error = "+ e.toString());
                            }

                            logger.showLog(2, "Facebook id =" + id + " Facebook Email =" + email);

                            // callLoginApi reads exactly these keys back, so renaming one here
                            // means changing every loginResult.get call below.
                            HashMap<String, String> facebookResult = new HashMap<>();
                            facebookResult.put("fbToken",token);
                            facebookResult.put("fbId",id);
                            facebookResult.put("fbEmail",email);
                            logger.showLog(2, "Facebook login success");

                            callLoginApi(facebookResult, activity, superSDKCallback);
                        });

                //基本資料：id,name,email,picture。
                Bundle bundle = new Bundle();
                // The Graph request returns only the fields listed here. The callback above reads
                // only id and email from them.
                bundle.putString("fields", "id,name,email,picture");
                request.setParameters(bundle);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                logger.showLog(0,"Facebook 登入失敗 result = CANCEL");
                superSDKCallback.onFail(new ErrorInfo("-1","Facebook 登入失敗",activity));
            }

            @Override
            public void onError(FacebookException error) {
                // The failure is reported to the caller before any cleanup. Cleanup only happens
                // for authorization errors while a token is still current, and it logs that token
                // out so the next attempt starts clean.
                superSDKCallback.onFail(new ErrorInfo("-1","Facebook 登入失敗",activity));
                logger.showLog(0,"FacebookException : 登入失敗 error = "+ error.toString());
                if (error instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        loginManager.logOut();
                        logger.showLog(2,"Facebook error logout");
                    }
                }
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        LoginManager.getInstance().logOut();
    }

    @Override
    public void callLoginApi(HashMap<String, String> loginResult, Context context, SuperSDKCallback superSDKCallback) {
        logger.showLog(2, "Facebook call login api");
        // If Google Play services are unavailable the method returns at once: no request is sent
        // and no loading dialog is shown.
        if (!ICanUtil.isGooglePlayServicesAvailable(superSDKCallback,context)) return;

        // Request fields are game id, Facebook id and token, and the Firebase installation id as
        // device id. The ip is added only when SuperSDKManager has one.
        MapComponent mapComponent = new MapComponent();
        mapComponent.setGameId(SuperSDKManager.gameID);
        mapComponent.setFbId(loginResult.get("fbId"));
        mapComponent.setFbToken(loginResult.get("fbToken"));
        mapComponent.setDeviceId(ICanUtil.firebaseInstallationID);
        if (SuperSDKManager.ip != null) {
            mapComponent.setIp(SuperSDKManager.ip);
        }
        // The verify value is computed from the map as filled so far, so it has to come after
        // every other field is set. A field added after this line is not part of the value passed
        // to md5VerifyCode2.
        mapComponent.setVerify(EncryptionUtils.md5VerifyCode2(mapComponent.getMap()));
        // The dialog is dismissed at the start of both HTTP callbacks, so it closes whichever way
        // the request ends.
        LoadingDialog dialog = DialogUtil.getLoadingDialog(context, LocaleManager.getLocalizedResources(context).getString(com.fenranix.auth.R.string.loading));
        dialog.show();

        new ApiComponent(context, logger).loginApi(mapComponent.getMap(), new HttpCallBack() {
            @Override
            public void onSuccess(Object data) {

                logger.showLog(2, "Call facebook login api success");

                dialog.dismiss();
                // Without a caller callback the server response is dropped entirely. Nothing is
                // saved to preferences and no events are logged.
                if (superSDKCallback == null) {
                    return;
                }
                LoginResponse loginResponse = (LoginResponse) data;
                // A response with no InfoData is reported as code "-3" with the localized
                // server_error text, and nothing is saved.
                if (loginResponse.getInfoData() == null) {
                    superSDKCallback.onFail(new ErrorInfo("-3", LocaleManager.getLocalizedResources(context).getString(com.fenranix.auth.R.string.server_error), context));
                    return;
                }
                // Status 800 defers the login to SmsOtpDialog. The dialog gets the same request
                // map and the InfoData, and this method returns without saving anything. Any other
                // status is treated as success below.
                if (loginResponse.getResponseStatus() == 800) {
                    SmsOtpDialog smsOtpDialog = new SmsOtpDialog(context, mapComponent, loginResponse.getInfoData());
                    smsOtpDialog.setSmsOtpListener(new SmsOtpListener<SmsOtpResponse>() {
                        @Override
                        public void onComplete(SmsOtpResponse response) {
                            // On this path the session and member account come from the dialog's
                            // SmsOtpResponse, not from the first login response.
                            String session = response.getSession();
                            String memberAccount = response.getInfoData().getMemberAccount();
                            superSDKCallback.onSuccess(Info.newBuilder()
                                                           .setCallbackType(WecanCallbackType.FACEBOOK)
                                                           .setSession(session)
                                                           .setDecryptAccount(memberAccount).setDebugWhitelist(memberAccount).build());
                            SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context.getApplicationContext());
                            sharedPreferencesUtils.setDecryptAccount(memberAccount);
                            sharedPreferencesUtils.setFacebookId(loginResult.get("fbId"));
                            sharedPreferencesUtils.setFacebookToken(loginResult.get("fbToken"));
                            sharedPreferencesUtils.setGameAccount(loginResult.get("fbEmail"));
                            sharedPreferencesUtils.setLoginType(WecanCallbackType.FACEBOOK);
                            sharedPreferencesUtils.setSignInType(SharedPreferencesUtils.SignInType.SINGLE);
                            sharedPreferencesUtils.setIsAutoLogin(true);
                            sharedPreferencesUtils.setSession(session);
                            LogEventManager logEventManager = new LogEventManager(context);
                            logEventManager.logUserId(memberAccount);
                            logEventManager.loginEvent(WecanCallbackType.FACEBOOK);
                            logEventManager.registerEvent(WecanCallbackType.FACEBOOK);
                            // The dialog closes only after the callback, preference writes and
                            // events have run. onFail below leaves it open.
                            smsOtpDialog.dismiss();
                        }

                        @Override
                        public void onFail(ErrorInfo errorInfo) {
                            superSDKCallback.onFail(errorInfo);
                        }

                        @Override
                        public void onCancel() {
                            smsOtpDialog.dismiss();
                            // Cancelling logs the user out through SuperSDKManager. This cast
                            // requires the context passed to callLoginApi to be an Activity,
                            // otherwise it throws ClassCastException.
                            SuperSDKManager.instance(context).logout((Activity) context);
                        }
                    }).show();
                    return;
                }
                String session = loginResponse.getResponseSession();
                String memberAccount = loginResponse.getInfoData().getMemberAccount();
                // superSDKCallback.onSuccess runs before the preference writes below, so the
                // callback runs before the new session and account are stored.
                superSDKCallback.onSuccess(Info.newBuilder()
                                               .setCallbackType(WecanCallbackType.FACEBOOK)
                                               .setSession(session)
                                               .setDecryptAccount(memberAccount).setDebugWhitelist(memberAccount).build());
                // Saves the session, member account, Facebook id and token, and the email as game
                // account. Login type is FACEBOOK, sign-in type is SINGLE, and auto-login is
                // switched on.
                SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context.getApplicationContext());
                sharedPreferencesUtils.setDecryptAccount(memberAccount);
                sharedPreferencesUtils.setFacebookId(loginResult.get("fbId"));
                sharedPreferencesUtils.setFacebookToken(loginResult.get("fbToken"));
                sharedPreferencesUtils.setGameAccount(loginResult.get("fbEmail"));
                sharedPreferencesUtils.setLoginType(WecanCallbackType.FACEBOOK);
                sharedPreferencesUtils.setSignInType(SharedPreferencesUtils.SignInType.SINGLE);
                sharedPreferencesUtils.setIsAutoLogin(true);
                sharedPreferencesUtils.setSession(session);
                // Each successful Facebook login logs both a login event and a register event,
                // tagged with the same FACEBOOK type.
                LogEventManager logEventManager = new LogEventManager(context);
                logEventManager.logUserId(memberAccount);
                logEventManager.loginEvent(WecanCallbackType.FACEBOOK);
                logEventManager.registerEvent(WecanCallbackType.FACEBOOK);
            }

            @Override
            public void onFail(String code, String msg) {
                dialog.dismiss();
                logger.showLog(0, "Call facebook login api fail : " + msg);
                // The failure is reported first (when there is a callback), and then logout clears
                // the login state.
                if (superSDKCallback != null) {
                    superSDKCallback.onFail(new ErrorInfo(code, msg, context));
                }
                // Make login state == false
                SuperSDKManager.instance(context).logout((Activity) context);
            }
        });
    }

    @Override
    public CallbackManager getLoginResult(Intent data) {
        return callbackManager;
    }
}
