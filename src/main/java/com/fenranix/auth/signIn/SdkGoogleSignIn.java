/*
 * Runs the Google sign-in flow and then logs the resulting Google account in to the game server.
 * signIn only launches Google's sign-in activity. The host then passes the activity result to
 * getLoginResult and hands the account to callLoginApi. callLoginApi sends a signed request
 * containing the Google id and ID token. It finishes either directly or, on status 800, through
 * SmsOtpDialog. It then saves the session and Google details to preferences and logs analytics
 * events. logout signs out and revokes access using a client built from the same options as
 * sign-in.
 */
package com.fenranix.auth.signIn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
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
import com.fenranix.auth.utils.JsonComponent;
import com.fenranix.auth.utils.LocaleManager;
import com.fenranix.auth.utils.MapComponent;
import com.fenranix.auth.utils.SharedPreferencesUtils;

/**
 * The sign-in result type is the GoogleSignInAccount passed to callLoginApi. The activity-result
 * type is the GoogleSignInResult decoded from the returned Intent.
 */
public class SdkGoogleSignIn implements SignIn<GoogleSignInAccount, GoogleSignInResult> {

    private Logger logger;

    private static SdkGoogleSignIn google = new SdkGoogleSignIn();

    public static SdkGoogleSignIn getInstance() {
        return google;
    }

    private SdkGoogleSignIn() {
        // Reads the static SuperSDKManager.mLogger once, when the single instance is created
        // during class initialisation.
        logger = SuperSDKManager.mLogger;
    }

    @Override
    public void signIn(Activity activity, SuperSDKCallback mSuperSDKCallback) {
        // The callback argument is not stored here. Results come back only through the host's
        // activity-result handling, which must call getLoginResult and then callLoginApi.
        Intent signInIntent = getGoogleSignInClient(activity).getSignInIntent();
        activity.startActivityForResult(signInIntent, 1001);
    }

    private GoogleSignInClient getGoogleSignInClient(Activity activity) {
        // The "client_id" string resource is passed to requestIdToken, so getIdToken on the
        // returned account is tied to that client id.
        String clientId = ICanUtil.getStringFromXml(activity, "client_id");
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                          .requestEmail()
                                          .requestIdToken(clientId)
                                          .build();
        return GoogleSignIn.getClient(activity, gso);
    }

    @Override
    public void logout(Activity activity) {
        // A new client is built from the same options, and both signOut and revokeAccess are
        // started on it. Neither returned task is awaited, so logout returns before they finish.
        GoogleSignInClient googleSignInClient = getGoogleSignInClient(activity);
        googleSignInClient.signOut();
        googleSignInClient.revokeAccess();
    }

    @Override
    public GoogleSignInResult getLoginResult(Intent data) {
        // The Intent is decoded with the Auth API. The caller gets the raw result and has to check
        // its success and account itself before calling callLoginApi.
        return Auth.GoogleSignInApi.getSignInResultFromIntent(data);
    }

    @Override
    public void callLoginApi(GoogleSignInAccount loginResult, Context context, SuperSDKCallback superSDKCallback) {
        if (!ICanUtil.isGooglePlayServicesAvailable(superSDKCallback,context)) return;

        String googleId = loginResult.getId();
        String googleIdToken = loginResult.getIdToken();
        String gameAccount = loginResult.getEmail();
        JsonComponent jsonComponent = new JsonComponent();
        // Fields are joined with "&" and gameKey is appended straight after the time with no
        // separator. For example, gameID 7, id "a", token "t", time 100 and key "k" give
        // "game_id=7&google_id=a&google_token=t&platform=G&time=100k".
        String verifyContent = "game_id=" + SuperSDKManager.gameID + "&google_id=" + googleId + "&google_token=" +
                googleIdToken + "&platform=G" + "&time=" + jsonComponent.getCurrentTime() + SuperSDKManager.gameKey;

        // This digest goes only to the log line below, and only when a logger exists. The
        // request's verify field is computed separately from the map.
        String md5 = EncryptionUtils.md5(verifyContent);
        if (logger != null) {
            logger.showLog(2, "MD5 : " + md5);
        }

        // The map carries game id, Google id, ID token and the Firebase installation id as device
        // id, plus ip when known. Verify is set last, so its input is the map with all of those
        // fields.
        MapComponent mapComponent = new MapComponent();
        mapComponent.setGameId(SuperSDKManager.gameID);
        mapComponent.setGoogleId(googleId);
        mapComponent.setGoogleToken(googleIdToken);
        mapComponent.setDeviceId(ICanUtil.firebaseInstallationID);
        if (SuperSDKManager.ip != null) {
            mapComponent.setIp(SuperSDKManager.ip);
        }
        mapComponent.setVerify(EncryptionUtils.md5VerifyCode2(mapComponent.getMap()));
        LoadingDialog dialog = DialogUtil.getLoadingDialog(context, LocaleManager.getLocalizedResources(context).getString(com.fenranix.auth.R.string.loading));
        dialog.show();

        new ApiComponent(context, logger).loginApi(mapComponent.getMap(), new HttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The dialog is dismissed before the null-callback check, so it closes even when
                // the result has nowhere to go.
                dialog.dismiss();
                logger.showLog(2, "Call google login api success");
                if (superSDKCallback == null) {
                    return;
                }
                LoginResponse loginResponse = (LoginResponse) data;
                if (loginResponse.getInfoData() == null) {
                    superSDKCallback.onFail(new ErrorInfo("-3", LocaleManager.getLocalizedResources(context).getString(com.fenranix.auth.R.string.server_error), context));
                    return;
                }
                // As in the Facebook flow, status 800 hands the request map and InfoData to
                // SmsOtpDialog and returns. The session then comes from the dialog's response.
                if (loginResponse.getResponseStatus() == 800) {
                    SmsOtpDialog smsOtpDialog = new SmsOtpDialog(context, mapComponent, loginResponse.getInfoData());
                    smsOtpDialog.setSmsOtpListener(new SmsOtpListener<SmsOtpResponse>() {
                        @Override
                        public void onComplete(SmsOtpResponse response) {
                            String session = response.getSession();
                            String memberAccount = response.getInfoData().getMemberAccount();
                            superSDKCallback.onSuccess(Info.newBuilder()
                                                           .setCallbackType(WecanCallbackType.GOOGLE)
                                                           .setSession(session)
                                                           .setDecryptAccount(memberAccount).setDebugWhitelist(memberAccount).build());
                            SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context.getApplicationContext());
                            sharedPreferencesUtils.setDecryptAccount(memberAccount);
                            sharedPreferencesUtils.setGoogleId(googleId);
                            sharedPreferencesUtils.setGoogleToken(googleIdToken);
                            sharedPreferencesUtils.setGameAccount(gameAccount);
                            sharedPreferencesUtils.setLoginType(WecanCallbackType.GOOGLE);
                            sharedPreferencesUtils.setSignInType(SharedPreferencesUtils.SignInType.SINGLE);
                            sharedPreferencesUtils.setIsAutoLogin(true);
                            sharedPreferencesUtils.setSession(session);
                            LogEventManager logEventManager = new LogEventManager(context);
                            logEventManager.logUserId(memberAccount);
                            logEventManager.loginEvent(WecanCallbackType.GOOGLE);
                            logEventManager.registerEvent(WecanCallbackType.GOOGLE);
                            smsOtpDialog.dismiss();
                        }

                        @Override
                        public void onFail(ErrorInfo errorInfo) {
                            superSDKCallback.onFail(errorInfo);
                        }

                        @Override
                        public void onCancel() {
                            smsOtpDialog.dismiss();
                            // Cancelling logs out through SuperSDKManager. The context must be an
                            // Activity for this cast.
                            SuperSDKManager.instance(context).logout((Activity) context);
                        }
                    }).show();
                    return;
                }
                String session = loginResponse.getResponseSession();
                String memberAccount = loginResponse.getInfoData().getMemberAccount();
                // For a non-800 status with InfoData, the session comes from the login response
                // itself and the caller is told before preferences are written.
                superSDKCallback.onSuccess(Info.newBuilder()
                                               .setCallbackType(WecanCallbackType.GOOGLE)
                                               .setSession(session)
                                               .setDecryptAccount(memberAccount).setDebugWhitelist(memberAccount).build());
                // Saves the session and member account, the Google id and ID token, and the email
                // as game account. Login type is GOOGLE, sign-in type is SINGLE, and auto-login is
                // on.
                SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context.getApplicationContext());
                sharedPreferencesUtils.setDecryptAccount(memberAccount);
                sharedPreferencesUtils.setGoogleId(googleId);
                sharedPreferencesUtils.setGoogleToken(googleIdToken);
                sharedPreferencesUtils.setGameAccount(gameAccount);
                sharedPreferencesUtils.setLoginType(WecanCallbackType.GOOGLE);
                sharedPreferencesUtils.setSignInType(SharedPreferencesUtils.SignInType.SINGLE);
                sharedPreferencesUtils.setIsAutoLogin(true);
                sharedPreferencesUtils.setSession(session);
                LogEventManager logEventManager = new LogEventManager(context);
                logEventManager.logUserId(memberAccount);
                logEventManager.loginEvent(WecanCallbackType.GOOGLE);
                logEventManager.registerEvent(WecanCallbackType.GOOGLE);
            }

            @Override
            public void onFail(String code, String msg) {
                dialog.dismiss();
                // The login type is saved as GOOGLE before SuperSDKManager.logout runs, so that
                // value is already stored when logout executes. The failure is reported to the
                // caller only after logout.
                SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context.getApplicationContext());
                sharedPreferencesUtils.setLoginType(WecanCallbackType.GOOGLE);

                SuperSDKManager.instance(context).logout((Activity) context);
                logger.showLog(0, "Call google login api fail : " + msg);
                if (superSDKCallback != null) {
                    superSDKCallback.onFail(new ErrorInfo(code, msg,context));
                }
            }
        });
    }
}
