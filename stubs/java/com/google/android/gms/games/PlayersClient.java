/*
 * Stand-in for Google Play Games (v1): the players client. The current player is the one of the
 * signed-in Google account; without an account the task fails with "sign in required".
 */
package com.google.android.gms.games;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    private final GoogleSignInAccount account;

    PlayersClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Player> getCurrentPlayer() {
        if (account == null || account.getId() == null)
            return Tasks.forException(new ApiException(new Status(1, "not signed in")));
        return Tasks.forResult(new Player("g" + account.getId()));
    }
}
