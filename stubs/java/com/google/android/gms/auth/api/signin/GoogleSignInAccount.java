/*
 * Stand-in for Google Play services auth: a signed-in Google account.
 */
package com.google.android.gms.auth.api.signin;

/**
 * Real accounts also carry name, photo and auth code.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String email;
    private final String idToken;

    GoogleSignInAccount(String id, String email, String idToken) {
        this.id = id;
        this.email = email;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }
}
