/*
 * Runs every sign-in route through SignInKit.signIn on one game activity, in table order, and
 * after each checks the callback type, stored login type, auto-login flag, session and account
 * against the returned Info and the server.
 */
package com.fenranix.auth.activity;

import android.app.Activity;

import com.fenranix.auth.SignInKit;
import com.fenranix.auth.fragment.MobileLoginFragment;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.fenranix.auth.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginMainActivityTest {

    /** Every way in ends in its callback type and the server's session, and stores what auto-login reads. */
    @Test
    public void everyWayInEndsInTheServersSession() {
        Activity game = SignInKit.startSdk(false);
        SharedPreferencesUtils prefs = new SharedPreferencesUtils(game);
        // Each row is the route, the expected callback type and the stored login type; "Visitors"
        // ends as a Guest sign-in.
        String[][] ways = {{"Guest", "Guest", "Guest"}, {"Visitors", "Guest", "Guest"}, {"Google", "Google", "Google"},
                {"Facebook", "Facebook", "Facebook"}, {"Line", "Line", "Line"}, {"Register", "Register", "wecan"},
                {"Wecan", "Wecan", "wecan"}, {"Mobile", "Mobile", "mobile"}, {"GooglePlayGame", "GooglePlayGame", "google_play_game"}};
        for (String[] way : ways) {
            Info info = SignInKit.signIn(game, way[0]);
            assertEquals(way[0], way[1], info.getCallbackType());
            assertEquals(way[0], way[2], prefs.getLoginType());
            assertTrue(way[0], prefs.isAutoLogin());
            assertEquals(way[0], info.getSession(), prefs.getSession());
            // Sessions from the server are 32 characters long.
            assertEquals(way[0], 32, info.getSession().length());
            assertEquals(way[0], info.getDebugWhitelist(), prefs.getDecryptAccount());
            assertEquals(way[0], info.getDecryptAccount(), prefs.getDecryptAccount());
            assertTrue(way[0], TestServer.get().hasAccount(info.getDebugWhitelist()));
        }
        // Wecan and Mobile each bind a fresh number, so SignInKit.mobile holds the one bound for
        // the later Mobile row.
        assertEquals(SignInKit.mobile, prefs.getPhone());
        assertEquals(SignInKit.mobile, prefs.getLastLoginMobile());
        assertEquals("tw", prefs.getCountryCode());
        // Macau's region, not Monaco's
        assertEquals("mo", StringUtils.getCountryCode(MobileLoginFragment.COUNTRIES.get(4)));
    }
}
