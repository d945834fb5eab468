/*
 * Stand-in for the LINE SDK: the LINE login entry. The login intent opens
 * standin.StandInActivity, which answers at once with this app's LINE user (an id made once and
 * kept per app) and a new access token when the profile scope is asked for. A successful result
 * keeps the token per app and channel, for LineApiClient's refresh and logout.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;

import standin.StandIn;
import standin.StandInActivity;

public final class LineLoginApi {
    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        Intent intent = new Intent(context, StandInActivity.class);
        intent.putExtra("standin.line.channelId", channelId);
        if (params.getScopes().contains(Scope.PROFILE))
            intent.putExtra("standin.line.userId", StandIn.once(context, "line", "user", "U", 32));
        intent.putExtra("standin.line.token", StandIn.token(32));
        return intent;
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null)
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, new LineApiError("The login was cancelled"));
        String channelId = intent.getStringExtra("standin.line.channelId");
        String token = intent.getStringExtra("standin.line.token");
        if (channelId == null || token == null)
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null, new LineApiError("The login returned no access token"));
        String userId = intent.getStringExtra("standin.line.userId");
        Context app = StandIn.app();
        if (app != null) StandIn.prefs(app, "line").edit().putString("token." + channelId, token).apply();
        return new LineLoginResult(LineApiResponseCode.SUCCESS,
                userId == null ? null : new LineProfile(userId),
                new LineCredential(new LineAccessToken(token)),
                LineApiError.DEFAULT);
    }
}
