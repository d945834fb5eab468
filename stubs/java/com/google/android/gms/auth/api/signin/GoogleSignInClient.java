/*
 * Stand-in for Google Play services auth: the Google sign-in client. Its sign-in intent opens
 * standin.StandInActivity, which answers at once with this device's Google account (an id made
 * once and kept per app; the email and an ID token when the options ask for them).
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import standin.StandIn;
import standin.StandInActivity;

public class GoogleSignInClient {
    private final Activity activity;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        this.activity = activity;
        this.options = options;
    }

    public Intent getSignInIntent() {
        String id = StandIn.once(activity, "google", "id", "", 21);
        Intent intent = new Intent(activity, StandInActivity.class);
        intent.putExtra(GoogleSignIn.EXTRA_ID, id);
        if (options.email) intent.putExtra(GoogleSignIn.EXTRA_EMAIL, "user" + id + "@example.com");
        if (options.idTokenClientId != null) intent.putExtra(GoogleSignIn.EXTRA_ID_TOKEN, StandIn.token(32));
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.forget(activity);
        return Tasks.forResult(null);
    }

    public Task<Void> revokeAccess() {
        GoogleSignIn.forget(activity);
        return Tasks.forResult(null);
    }
}
