/*
 * Stand-in for the Facebook SDK: the LoginManager. A login opens standin.StandInActivity for a
 * result (request code LOGIN_REQUEST_CODE), which answers at once with a new token for this app's
 * user (an id made once and kept per app). The host passes the result to the CallbackManager:
 * RESULT_OK with a token makes it current and calls onSuccess; a cancel calls onCancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

import standin.StandIn;
import standin.StandInActivity;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 2001;
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, StandInActivity.class);
        intent.putExtra("standin.facebook.userId", StandIn.once(activity, "facebook", "user", "", 15));
        intent.putExtra("standin.facebook.token", StandIn.token(48));
        intent.putStringArrayListExtra("standin.facebook.permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode != Activity.RESULT_OK || data == null || data.getStringExtra("standin.facebook.token") == null) {
                callback.onError(new FacebookAuthorizationException("The login returned no access token"));
            } else {
                AccessToken token = new AccessToken(data.getStringExtra("standin.facebook.token"), data.getStringExtra("standin.facebook.userId"));
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }
}
