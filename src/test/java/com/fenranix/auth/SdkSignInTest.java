/*
 * Runs the SDK against a test server: setup from the game, logout for each sign-in provider, a
 * request signed with the wrong game key, and backing out of Play Games. Each test ends by
 * checking what the game is shown next or what its callback received.
 */
package com.fenranix.auth;

import android.app.Activity;

import com.facebook.AccessToken;
import com.fenranix.auth.activity.GooglePlayServiceActivity;
import com.fenranix.auth.activity.LoginMainActivity;
import com.fenranix.auth.signIn.SdkLineSignIn;
import com.fenranix.auth.utils.ICanUtil;
import com.fenranix.auth.utils.LocaleManager;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.netease.ntunisdk.unisdk4UnityPlugin.AndroidPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdkSignInTest {

    /** The game sets the SDK up; the config call fills ip and country, the device id is read and kept. */
    @Test
    public void theGameSetsTheSdkUp() {
        TestServer.get();
        Activity game = Robolectric.buildActivity(AndroidPlugin.class).setup().get();
        // The static values are cleared first, so the values asserted below can only come from
        // this test's init and config call.
        SuperSDKManager.ip = null;
        SuperSDKManager.country = null;
        ICanUtil.firebaseInstallationID = null;
        SuperSDKManager sdk = SuperSDKManager.instance(game);
        sdk.init(game, TestServer.GAME_ID, TestServer.GAME_KEY, 1, true, true);
        sdk.setSid("7");
        // The config reply arrives asynchronously, so the test waits until country is set before
        // checking ip and country.
        TestServer.waitFor(() -> SuperSDKManager.country != null);
        assertEquals("TW", SuperSDKManager.country);
        assertEquals("127.0.0.1", SuperSDKManager.ip);
        assertEquals(1, SuperSDKManager.screenOrientation);
        assertTrue(sdk.isShowAlert());
        assertTrue(SuperSDKManager.mLogger.isLogEnable());
        SharedPreferencesUtils prefs = new SharedPreferencesUtils(game);
        // The installation id read during init must equal the uuid kept in preferences.
        assertEquals(prefs.getUuid(), ICanUtil.firebaseInstallationID);
        assertEquals("7", prefs.getSid());
        // Login with no session opens the chooser screen.
        sdk.login(game, new SignInKit());
        SignInKit.next(game, LoginMainActivity.class);
    }

    /** Logout signs the stored provider out and ends the session and auto-login. */
    @Test
    public void logoutSignsTheProviderOutAndEndsTheSession() {
        Activity game = SignInKit.startSdk(false);
        SuperSDKManager sdk = SuperSDKManager.instance(game);
        SharedPreferencesUtils prefs = new SharedPreferencesUtils(game);
        // Each provider is signed in and logged out separately, and each check is specific to that
        // provider's own sign-in state.
        SignInKit.signIn(game, "Google");
        sdk.logout(game);
        assertNull(GoogleSignIn.getLastSignedInAccount(game));
        SignInKit.signIn(game, "Line");
        sdk.logout(game);
        // The Line token refresh runs asynchronously, so the test waits until it returns null.
        TestServer.waitFor(() -> SdkLineSignIn.getInstance().refreshAccessToken(game) == null);
        SignInKit.signIn(game, "Facebook");
        assertNotNull(AccessToken.getCurrentAccessToken());
        sdk.logout(game);
        assertNull(AccessToken.getCurrentAccessToken());
        // After the last logout, the session is empty text rather than null, and auto-login is
        // off.
        assertEquals("", prefs.getSession());
        assertFalse(prefs.isAutoLogin());
        sdk.login(game, new SignInKit());
        SignInKit.next(game, LoginMainActivity.class);
    }

    /** A request signed with another game key fails the server's verify: code 3 and its text. */
    @Test
    public void aWrongGameKeyFailsTheVerify() {
        Activity game = SignInKit.startSdk(false);
        // Only the key differs, so the server's verify fails while every other setting stays
        // valid.
        SuperSDKManager.instance(game).init(game, TestServer.GAME_ID, "another-key", 0, false, false);
        SignInKit cb = new SignInKit();
        SuperSDKManager.instance(game).login(game, cb);
        LoginMainActivity chooser = SignInKit.next(game, LoginMainActivity.class);
        SignInKit.click(chooser, R.id.btn_login_guest);
        assertEquals("3", cb.waitError().getErrorCode());
        // The expected text is read through the localized resources, so the check holds in any SDK
        // language.
        assertEquals(LocaleManager.getLocalizedResources(game).getString(R.string.error_code_three), cb.error.getErrorMessage());
        // On failure the chooser stays open and auto-login is not turned on.
        assertFalse(chooser.isFinishing());
        assertFalse(new SharedPreferencesUtils(game).isAutoLogin());
    }

    /** Backing out of the Play Games sign-in reaches the game as a failure. */
    @Test
    public void backingOutOfPlayGamesFails() {
        Activity game = SignInKit.startSdk(false);
        SignInKit cb = new SignInKit();
        SuperSDKManager.instance(game).googlePlayGameLogin(game, cb);
        GooglePlayServiceActivity screen = SignInKit.next(game, GooglePlayServiceActivity.class);
        // This feeds a cancelled result back to the screen, as when the user backs out; the game's
        // callback then gets error code "-1".
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("-1", cb.waitError().getErrorCode());
    }
}
