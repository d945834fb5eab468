/*
 * Contract for one login provider: signIn starts it, getLoginResult turns an activity result into
 * type T, and callLoginApi completes login from a value of type R.
 */
package com.fenranix.auth.signIn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenranix.auth.listener.SuperSDKCallback;

public interface SignIn<R, T> {

    void signIn(Activity activity, SuperSDKCallback mSuperSDKCallback);

    void logout(Activity activity);

    void callLoginApi(R callback, Context context, SuperSDKCallback superSDKCallback);

    T getLoginResult(Intent data);

}
