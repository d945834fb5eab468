/*
 * Picks a provider's SignIn singleton by login type name and routes activity results back into it.
 * The Google and LINE handlers read the result with the provider's getLoginResult and check that
 * it succeeded. They then pass it to callLoginApi or report a -1 failure to the callback. The
 * Facebook handler only forwards the raw activity result to the Facebook SDK.
 */
package com.fenranix.auth.signIn;

import android.content.Context;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.fenranix.auth.Logger;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.auth.LineLoginResult;

public class SignInManager {

    private Logger logger = SuperSDKManager.mLogger;

    /**
     * Matches six names exactly and with case; any other value returns null. A null loginType
     * throws NullPointerException from the string switch.
     */
    public SignIn createSignIn(String loginType) {
        SignIn signIn = null;
        switch (loginType) {
            case "ICan":
                signIn = SdkICanSignIn.getInstance();
                break;
            case "Facebook":
                signIn = SdkFacebookSignIn.getInstance();
                break;
            case "Google":
                signIn = SdkGoogleSignIn.getInstance();
                break;
            case "Guest":
                signIn = SdkGuestSignIn.getInstance();
                break;
            case "Line":
                signIn = SdkLineSignIn.getInstance();
                break;
            case "Visitors":
                signIn = SdkVisitorsSignIn.getInstance();
                break;
        }
        return signIn;
    }

    public void handleGoogleSignIn(Intent data, Context context, SuperSDKCallback mSuperSDKcallback) {
        SignIn signIn = createSignIn("Google");

        // This cast holds only if the Google implementation returns a GoogleSignInResult.
        GoogleSignInResult result = (GoogleSignInResult) signIn.getLoginResult(data);
        if (result.isSuccess()) {
            // The account passed on is the last signed-in account from GoogleSignIn, not one read
            // from the result. A null account is reported as a failure even after a successful
            // result.
            GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(context);
            if (acct != null) {
                logger.showLog(2, "Google login success");
                signIn.callLoginApi(acct, context, mSuperSDKcallback);
            } else {
                logger.showLog(0, "onActivityResult : Google 帳號異常");
                mSuperSDKcallback.onFail(new ErrorInfo("-1", "Google 帳號異常", context));
            }
        } else {
            logger.showLog(0, "onActivityResult : Google 登入失敗 result = " + result.getStatus());
            mSuperSDKcallback.onFail(new ErrorInfo("-1", "Google 登入失敗", context));
        }
    }

    public void handleLineSignIn(Intent data, Context context, SuperSDKCallback mSuperSDKcallback) {
        SignIn signIn = createSignIn("Line");

        LineLoginResult result = (LineLoginResult) signIn.getLoginResult(data);
        // Any code other than SUCCESS, including a user cancel, is logged with its error data and
        // reported as a -1 failure.
        if (result.getResponseCode() == LineApiResponseCode.SUCCESS) {
            signIn.callLoginApi(result, context, mSuperSDKcallback);
        } else {
            logger.showLog(0, "onActivityResult : Line 登入失敗 result = " +
                    result.getResponseCode().toString() + " , " + result.getErrorData().toString());
            mSuperSDKcallback.onFail(new ErrorInfo("-1", "Line 登入失敗", context));
        }
    }

    public void handleFacebookSignIn(int requestCode, int resultCode, Intent data) {
        // getLoginResult is called with null here, and the cast requires the Facebook
        // implementation to return its CallbackManager. That manager then dispatches the activity
        // result to the callbacks registered with it.
        CallbackManager callbackManager = (CallbackManager) createSignIn("Facebook").getLoginResult(null);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
