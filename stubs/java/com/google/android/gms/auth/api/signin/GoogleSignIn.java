/*
 * Stand-in for Google Play services auth: the GoogleSignIn entry. The account of a sign-in
 * result is remembered per app as the last signed-in account until signOut/revokeAccess.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import standin.StandIn;

public final class GoogleSignIn {
    static final String EXTRA_ID = "standin.google.id";
    static final String EXTRA_EMAIL = "standin.google.email";
    static final String EXTRA_ID_TOKEN = "standin.google.idToken";

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = StandIn.prefs(context, "google");
        if (!prefs.contains("last.id")) return null;
        return new GoogleSignInAccount(prefs.getString("last.id", null), prefs.getString("last.email", null), prefs.getString("last.idToken", null));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Every failure here, a missing intent included, gets status code 1, whereas Play services
        // reports a user's cancel with SIGN_IN_CANCELLED, code 12501.
        if (data == null || data.getStringExtra(EXTRA_ID) == null)
            return Tasks.forException(new ApiException(new Status(1, "Sign in cancelled")));
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_ID_TOKEN));
        Context app = StandIn.app();
        if (app != null) {
            StandIn.prefs(app, "google").edit()
                    .putString("last.id", account.getId())
                    .putString("last.email", account.getEmail())
                    .putString("last.idToken", account.getIdToken())
                    .apply();
        }
        return Tasks.forResult(account);
    }

    static void forget(Context context) {
        StandIn.prefs(context, "google").edit().remove("last.id").remove("last.email").remove("last.idToken").apply();
    }
}
