/*
 * Logs in as a guest, identified only by the Firebase installation id, with no third-party sign-in
 * step. signIn stores the caller's callback in SuperSDKManager and goes straight to callLoginApi.
 * That method sends a signed request, reports success, saves the session and guest id to
 * preferences and logs events. On failure it reports the error and logs out. getLoginResult and
 * logout do nothing, because there is no external sign-in activity or session to end.
 */
package com.fenranix.auth.signIn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenranix.auth.LoadingDialog;
import com.fenranix.auth.Logger;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.api.ApiComponent;
import com.fenranix.auth.api.response.LoginResponse;
import com.fenranix.auth.event.LogEventManager;
import com.fenranix.auth.listener.HttpCallBack;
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

public class SdkGuestSignIn implements SignIn<String, String> {

    private Logger logger;

    private static SdkGuestSignIn guest = new SdkGuestSignIn();

    public static SdkGuestSignIn getInstance() {
        return guest;
    }

    private SdkGuestSignIn() {
        logger = SuperSDKManager.mLogger;
    }

    @Override
    public void signIn(Activity activity, SuperSDKCallback mSuperSDKCallback) {
        logger.showLog(2,"Guest sign in");

        // The callback is also stored in the static SuperSDKManager.mSuperSDKCallback, replacing
        // whatever callback was stored there before.
        SuperSDKManager.mSuperSDKCallback = mSuperSDKCallback;
        // The guest flow has no external result, so loginResult is null and callLoginApi never
        // reads it.
        callLoginApi(null, activity, mSuperSDKCallback);
    }

    @Override
    public String getLoginResult(Intent data) {
        return null;
    }

    @Override
    public void logout(Activity activity) {

    }

    @Override
    public void callLoginApi(String loginResult, Context context, SuperSDKCallback superSDKCallback) {
        if (!ICanUtil.isGooglePlayServicesAvailable(superSDKCallback,context)) return;

        // The installation id is read once here. The same value goes into the request uuid and the
        // saved uuid, even if the static field changes while the request is in flight.
        String firebaseInstallationID = ICanUtil.firebaseInstallationID;

        MapComponent mapComponent = new MapComponent();
        mapComponent.setGameId(SuperSDKManager.gameID);
        mapComponent.setUuid(firebaseInstallationID);
        if (SuperSDKManager.ip != null) {
            mapComponent.setIp(SuperSDKManager.ip);
        }
        // Verify is computed after game id, uuid and optional ip are set, so it is derived from
        // exactly those fields.
        mapComponent.setVerify(EncryptionUtils.md5VerifyCode2(mapComponent.getMap()));
        LoadingDialog dialog = DialogUtil.getLoadingDialog(context, LocaleManager.getLocalizedResources(context).getString(com.fenranix.auth.R.string.loading));
        dialog.show();

        new ApiComponent(context, logger).loginApi(mapComponent.getMap(), new HttpCallBack() {
            @Override
            public void onSuccess(Object data) {
                dialog.dismiss();
                logger.showLog(2, "Call guest login api success");
                // There is no status-800 branch here: any response with InfoData goes straight to
                // success.
                LoginResponse loginResponse = (LoginResponse) data;
                if (loginResponse.getInfoData() == null) {
                    superSDKCallback.onFail(new ErrorInfo("-3", LocaleManager.getLocalizedResources(context).getString(com.fenranix.auth.R.string.server_error), context));
                    return;
                }
                String session = loginResponse.getResponseSession();
                String memberAccount = loginResponse.getInfoData().getMemberAccount();
                superSDKCallback.onSuccess(Info.newBuilder()
                                               .setCallbackType(WecanCallbackType.GUEST)
                                               .setSession(session)
                                               .setDecryptAccount(memberAccount).setDebugWhitelist(memberAccount).build());
                // Saves the member account and session, the installation id as uuid, login type
                // GUEST, sign-in type SINGLE, and turns auto-login on.
                SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context.getApplicationContext());
                sharedPreferencesUtils.setDecryptAccount(memberAccount);
                sharedPreferencesUtils.setLoginType(WecanCallbackType.GUEST);
                sharedPreferencesUtils.setSignInType(SharedPreferencesUtils.SignInType.SINGLE);
                sharedPreferencesUtils.setUuid(firebaseInstallationID);
                sharedPreferencesUtils.setIsAutoLogin(true);
                sharedPreferencesUtils.setSession(session);
                LogEventManager logEventManager = new LogEventManager(context);
                logEventManager.logUserId(memberAccount);
                logEventManager.loginEvent(WecanCallbackType.GUEST);
                logEventManager.registerEvent(WecanCallbackType.GUEST);
            }

            @Override
            public void onFail(String code, String msg) {
                dialog.dismiss();
                logger.showLog(0, "Call guest login api fail : " + msg);
                // The error is reported before logout, and logout needs the context to be an
                // Activity for the cast below.
                superSDKCallback.onFail(new ErrorInfo(code, msg,context));
                // Make login state == false
                SuperSDKManager.instance(context).logout((Activity) context);
            }
        });
    }
}
