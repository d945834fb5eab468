/*
 * Stand-in for Google Play services auth: GoogleAuthUtil. Gives a fresh token for the Google
 * account of this device (the one the sign-in stand-in signs in, kept per app) and refuses any
 * other account.
 */
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import java.io.IOException;

import standin.StandIn;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, Account account, String scope) throws IOException, GoogleAuthException {
        String deviceEmail = "user" + StandIn.once(context, "google", "id", "", 21) + "@example.com";
        if (account == null || !deviceEmail.equals(account.name) || !"com.google".equals(account.type))
            throw new GoogleAuthException("no such account on this device");
        return StandIn.token(32);
    }
}
