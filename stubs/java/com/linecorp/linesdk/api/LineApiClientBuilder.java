/*
 * Stand-in for the LINE SDK: builds the LINE API client of a channel. No network: refresh gives
 * a new token for the token kept since the last login (per app and channel), logout drops it;
 * both fail when no login is kept.
 */
package com.linecorp.linesdk.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;

import standin.StandIn;

public class LineApiClientBuilder {
    private final Context context;
    private final String channelId;

    public LineApiClientBuilder(Context context, String channelId) {
        this.context = context.getApplicationContext();
        this.channelId = channelId;
    }

    public LineApiClient build() {
        return new LineApiClient() {
            @Override
            public LineApiResponse<?> logout() {
                SharedPreferences prefs = StandIn.prefs(context, "line");
                if (!prefs.contains("token." + channelId)) return notLoggedIn();
                prefs.edit().remove("token." + channelId).apply();
                return LineApiResponse.createAsSuccess(null);
            }

            @Override
            public LineApiResponse<LineAccessToken> refreshAccessToken() {
                SharedPreferences prefs = StandIn.prefs(context, "line");
                if (!prefs.contains("token." + channelId)) return notLoggedIn();
                String token = StandIn.token(32);
                prefs.edit().putString("token." + channelId, token).apply();
                return LineApiResponse.createAsSuccess(new LineAccessToken(token));
            }
        };
    }

    private static <T> LineApiResponse<T> notLoggedIn() {
        return LineApiResponse.createAsError(LineApiResponseCode.INTERNAL_ERROR, new LineApiError("No access token is kept: log in first"));
    }
}
