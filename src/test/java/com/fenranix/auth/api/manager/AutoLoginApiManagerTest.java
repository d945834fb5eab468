/*
 * Checks what login does when an earlier sign-in is stored. For each login type the test signs in
 * fresh, calls login again and expects the same account back under a new session that is also
 * saved to preferences. A second test spoils the stored password so the silent sign-in fails. It
 * then expects the server's error 5, a return to the chooser, an empty stored session and
 * auto-login turned off.
 */
package com.fenranix.auth.api.manager;

import android.app.Activity;

import com.fenranix.auth.R;
import com.fenranix.auth.SignInKit;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.activity.LoginMainActivity;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.utils.LocaleManager;
import com.fenranix.auth.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginApiManagerTest {

    /** The game's next login signs the same account in again by the stored login type. */
    @Test
    public void loginSignsInAgainByTheStoredType() {
        Activity game = SignInKit.startSdk(false);
        SharedPreferencesUtils prefs = new SharedPreferencesUtils(game);
        // Each pair is the way SignInKit signs in and the callback type the repeated login
        // reports; only Register differs, since it reports Wecan.
        String[][] ways = {{"Guest", "Guest"}, {"Google", "Google"}, {"Facebook", "Facebook"}, {"Line", "Line"},
                {"Register", "Wecan"}, {"Mobile", "Mobile"}, {"GooglePlayGame", "GooglePlayGame"}};
        for (String[] way : ways) {
            Info first = SignInKit.signIn(game, way[0]);
            String account = prefs.getDecryptAccount();
            SignInKit cb = new SignInKit();
            SuperSDKManager.instance(game).login(game, cb);
            Info again = cb.waitInfo();
            assertEquals(way[1], again.getCallbackType());
            // The way name is passed as the assertion message, so a failure names the login type.
            assertNotEquals(way[0], first.getSession(), again.getSession());
            assertEquals(way[0], again.getSession(), prefs.getSession());
            assertEquals(way[0], account, again.getDebugWhitelist());
        }
    }

    /** A normal sign-in that fails (a wrong password) reports the server's code and goes back to the chooser. */
    @Test
    public void aFailedNormalSignInGoesBackToTheChooser() {
        Activity game = SignInKit.startSdk(false);
        SignInKit.signIn(game, "Register");
        SharedPreferencesUtils prefs = new SharedPreferencesUtils(game);
        // Overwrites the stored password, so the automatic sign-in is refused by the server.
        prefs.setPassword("not-the-password");
        SignInKit cb = new SignInKit();
        SuperSDKManager.instance(game).login(game, cb);
        ErrorInfo error = cb.waitError();
        assertEquals("5", error.getErrorCode());
        assertEquals(LocaleManager.getLocalizedResources(game).getString(R.string.error_code_five), error.getErrorMessage());
        SignInKit.next(game, LoginMainActivity.class);
        assertEquals("", prefs.getSession());
        assertFalse(prefs.isAutoLogin());
    }
}
