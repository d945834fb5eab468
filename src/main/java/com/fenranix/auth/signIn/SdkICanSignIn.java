/*
 * Starts the SDK's own login screen instead of logging in directly. signIn stores the caller's
 * callback in the static SuperSDKManager.mSuperSDKCallback and opens WecanLoginCenterActivity,
 * which has to reach that stored callback. The remaining methods do nothing here.
 */
package com.fenranix.auth.signIn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenranix.auth.Logger;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.activity.WecanLoginCenterActivity;
import com.fenranix.auth.listener.SuperSDKCallback;

public class SdkICanSignIn implements SignIn<String, String> {

    private Logger logger;

    private static SdkICanSignIn iCan = new SdkICanSignIn();

    public static SdkICanSignIn getInstance() {
        return iCan;
    }

    private SdkICanSignIn() {
        logger = SuperSDKManager.mLogger;
    }

    @Override
    public void signIn(Activity activity, SuperSDKCallback mSuperSDKCallback) {
        String activityName = activity.getClass().getName();
        logger.showLog(2,"iCan sign in " + activityName);

        SuperSDKManager.mSuperSDKCallback = mSuperSDKCallback;
        Intent intent = new Intent(activity, WecanLoginCenterActivity.class);
        // The caller's class name is compared as an exact string. Every caller except
        // LoginMainActivity itself, including any subclass of it, gets login_type "singleSignIn".
        if (!activityName.equals("com.fenranix.auth.activity.LoginMainActivity")) {
            intent.putExtra("login_type", "singleSignIn");
        }
        activity.startActivity(intent);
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

    }
}
