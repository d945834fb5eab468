/*
 * Starts visitor sign-in by opening GuestLoginPromptActivity. The caller's callback is put in the
 * static SuperSDKManager.mSuperSDKCallback, because startActivity cannot pass it along. logout and
 * callLoginApi do nothing, and getLoginResult returns null.
 */
package com.fenranix.auth.signIn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenranix.auth.Logger;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.activity.GuestLoginPromptActivity;
import com.fenranix.auth.listener.SuperSDKCallback;

public class SdkVisitorsSignIn implements SignIn<String, String> {

    private Logger logger = SuperSDKManager.mLogger;

    private static SdkVisitorsSignIn visitors = new SdkVisitorsSignIn();

    public static SdkVisitorsSignIn getInstance() {
        return visitors;
    }

    private SdkVisitorsSignIn() {

    }

    @Override
    public void signIn(Activity activity, SuperSDKCallback mSuperSDKCallback) {
        String className = activity.getClass().getName();
        logger.showLog(2, "Visitors sign in " + className);
        SuperSDKManager.mSuperSDKCallback = mSuperSDKCallback;
        Intent intent = new Intent(activity, GuestLoginPromptActivity.class);
        // The singleSignIn extra is added for every caller except LoginMainActivity. The check
        // compares full class names, so a subclass of that activity also gets the extra.
        if (!className.equals("com.fenranix.auth.activity.LoginMainActivity")) {
            intent.putExtra("login_type", "singleSignIn");
        }
        activity.startActivity(intent);
    }

    @Override
    public void logout(Activity activity) {

    }

    @Override
    public void callLoginApi(String account, Context context, SuperSDKCallback superSDKCallback) {

    }

    @Override
    public String getLoginResult(Intent data) {
        return null;
    }

}
