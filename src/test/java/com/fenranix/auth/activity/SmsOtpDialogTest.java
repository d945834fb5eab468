/*
 * Covers the SMS code dialog that login opens when the stub server demands a code for the account.
 * askCode arms the server, calls login and waits until the latest dialog is an SmsOtpDialog, then
 * returns its decor view so the tests can type and click inside it. One test walks through wrong
 * codes, the resend countdown and a correct code. The other checks what the back button does for
 * an auto-login caller and for a Google sign-in.
 */
package com.fenranix.auth.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.fenranix.auth.R;
import com.fenranix.auth.SignInKit;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.utils.LocaleManager;
import com.fenranix.auth.utils.SharedPreferencesUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;
import stubserver.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmsOtpDialogTest {
    private final StubServer server = TestServer.get();

    /** Signs account in through login(), which the server answers 800: the SMS dialog opens. */
    private View askCode(Activity game, SignInKit cb, String account) {
        // Set before login, so that the login request itself is the one the server answers with a
        // code demand.
        server.requireOtp(account);
        SuperSDKManager.instance(game).login(game, cb);
        // The dialog only appears after a server round trip, so this polls instead of idling once.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SmsOtpDialog);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** A wrong and a short code show the code's error; a code sent again after the countdown signs in. */
    @Test
    public void theRightCodeFinishesTheSignIn() {
        Activity game = SignInKit.startSdk(false);
        SignInKit.signIn(game, "Register");
        String account = SignInKit.account;
        SignInKit cb = new SignInKit();
        View otp = askCode(game, cb, account);
        String wrongCode = LocaleManager.getLocalizedResources(game).getString(R.string.error_code_two);
        SignInKit.type(otp, R.id.et_otp, "123");
        SignInKit.click(otp, R.id.btn_submit);
        assertEquals(wrongCode, SignInKit.alert());
        String first = server.lastOtp(account);
        // Picks a six-digit code that is sure to differ from the one the server sent: if the sent
        // code is 000000 it types 111111, otherwise it types 000000.
        SignInKit.type(otp, R.id.et_otp, first.equals("000000") ? "111111" : "000000");
        SignInKit.click(otp, R.id.btn_submit);
        // The full-length wrong code reaches the game's callback as error "2", and it shows the
        // same alert text as the short code did.
        assertEquals("2", cb.waitError().getErrorCode());
        assertEquals(wrongCode, SignInKit.alert());
        cb.error = null;
        assertFalse(otp.findViewById(R.id.btn_resubmit).isClickable());
        // The resend button is unclickable while its countdown runs; 30 seconds of main-looper
        // time is enough to end the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(otp.findViewById(R.id.btn_resubmit).isClickable());
        SignInKit.click(otp, R.id.btn_resubmit);
        // Waits until the server's last code for the account differs from the first one, which
        // proves the resend reached the server.
        TestServer.waitFor(() -> !first.equals(server.lastOtp(account)));
        SignInKit.type(otp, R.id.et_otp, server.lastOtp(account));
        SignInKit.click(otp, R.id.btn_submit);
        Info info = cb.waitInfo();
        assertEquals("Wecan", info.getCallbackType());
        assertEquals(info.getSession(), new SharedPreferencesUtils(game).getSession());
        // In these tests getDebugWhitelist carries the signed-in account name.
        assertEquals(account, info.getDebugWhitelist());
    }

    /** Cancel: auto-login reports it and goes back to the chooser; a Google sign-in only signs out. */
    @Test
    public void cancelDoesWhatEachCallerDoes() {
        Activity game = SignInKit.startSdk(false);
        SharedPreferencesUtils prefs = new SharedPreferencesUtils(game);
        SignInKit.signIn(game, "Register");
        SignInKit cb = new SignInKit();
        SignInKit.click(askCode(game, cb, SignInKit.account), R.id.btn_back);
        assertEquals("簡訊驗證取消", cb.waitError().getErrorMessage());
        SignInKit.next(game, LoginMainActivity.class);
        assertFalse(prefs.isAutoLogin());

        SignInKit.signIn(game, "Google");
        // The Google account just signed in is now required to give a code. logout then makes the
        // next login go through the chooser.
        server.requireOtp(prefs.getDecryptAccount());
        SuperSDKManager.instance(game).logout(game);
        SignInKit google = new SignInKit();
        SuperSDKManager.instance(game).login(game, google);
        LoginMainActivity chooser = SignInKit.next(game, LoginMainActivity.class);
        SignInKit.click(chooser, R.id.btn_login_google);
        SignInKit.answer(chooser);
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SmsOtpDialog);
        Dialog otp = ShadowDialog.getLatestDialog();
        SignInKit.click(otp.getWindow().getDecorView(), R.id.btn_back);
        assertFalse(otp.isShowing());
        assertNull(GoogleSignIn.getLastSignedInAccount(game));
        // On the Google path, back only closes the dialog and signs out: neither success nor
        // failure reaches the game's callback.
        assertTrue(google.info == null && google.error == null);
    }
}
