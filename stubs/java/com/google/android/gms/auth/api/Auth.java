/*
 * Stand-in for Google Play services auth: the Auth entry holding GoogleSignInApi.
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class Auth {
    /**
     * Only getSignInResultFromIntent exists; the real API also signs in, out and silently.
     */
    public static final GoogleSignInApi GoogleSignInApi = data -> {
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (task.isSuccessful()) return new GoogleSignInResult(task.getResult(), Status.RESULT_SUCCESS);
        return new GoogleSignInResult(null, ((ApiException) task.getException()).getStatus());
    };

    private Auth() {
    }
}
