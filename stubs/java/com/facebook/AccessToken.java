/*
 * Stand-in for the Facebook SDK: an access token of a user. The current token is kept per app
 * (set by a login, dropped by logOut); refreshing gives the same user a new token.
 */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

import standin.StandIn;

public class AccessToken {
    private final String token;
    private final String userId;

    public interface AccessTokenRefreshCallback {
        void OnTokenRefreshed(AccessToken accessToken);

        void OnTokenRefreshFailed(FacebookException exception);
    }

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        SharedPreferences prefs = store();
        if (prefs == null || !prefs.contains("token")) return null;
        return new AccessToken(prefs.getString("token", null), prefs.getString("userId", null));
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        SharedPreferences prefs = store();
        if (prefs == null) return;
        if (accessToken == null) prefs.edit().remove("token").remove("userId").apply();
        else prefs.edit().putString("token", accessToken.token).putString("userId", accessToken.userId).apply();
    }

    /**
     * This stub makes no request and calls the callback before returning, unlike the SDK, which
     * refreshes over the network and answers later.
     */
    public static void refreshCurrentAccessTokenAsync(AccessTokenRefreshCallback callback) {
        AccessToken current = getCurrentAccessToken();
        if (current == null) {
            callback.OnTokenRefreshFailed(new FacebookException("No current access token to refresh"));
            return;
        }
        AccessToken refreshed = new AccessToken(StandIn.token(48), current.userId);
        setCurrentAccessToken(refreshed);
        callback.OnTokenRefreshed(refreshed);
    }

    private static SharedPreferences store() {
        Context app = StandIn.app();
        return app == null ? null : StandIn.prefs(app, "facebook");
    }

    @Override
    public String toString() {
        return "{AccessToken userId:" + userId + "}";
    }
}
