/*
 * Drives the register tab of the account screen with bad input and with an account that already
 * exists, and expects the matching localized alert each time. Each row of cases gives the account,
 * password, repeated password and expected string. The last check unticks the terms box and
 * confirms that the fresh account was never created on the server.
 */
package com.fenranix.auth.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;

import com.fenranix.auth.R;
import com.fenranix.auth.SignInKit;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.activity.LoginMainActivity;
import com.fenranix.auth.activity.WecanLoginCenterActivity;
import com.fenranix.auth.utils.LocaleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class AccountRegisterFragmentTest {

    /** What the player typed wrong, and an account already taken, are shown in an alert; nothing is signed up. */
    @Test
    public void mistakesAndTakenAccountsAreShown() {
        Activity game = SignInKit.startSdk(true);
        SignInKit.signIn(game, "Register");
        String taken = SignInKit.account;
        SuperSDKManager.instance(game).logout(game);
        SuperSDKManager.instance(game).login(game, new SignInKit());
        LoginMainActivity chooser = SignInKit.next(game, LoginMainActivity.class);
        SignInKit.click(chooser, R.id.btn_login_ican);
        View tab = SignInKit.tab(SignInKit.next(chooser, WecanLoginCenterActivity.class), 2);
        Resources text = LocaleManager.getLocalizedResources(game);
        // The name is "n" plus up to ten digits of nanoTime, so it differs on each run and cannot
        // already exist.
        String fresh = "n" + System.nanoTime() % 10000000000L;
        // In order: an empty account, a five-character password out of range, two passwords that
        // differ, and the taken account, which only the server can reject.
        Object[][] cases = {{"", "secret1", "secret1", R.string.please_input_account},
                {fresh, "12345", "12345", R.string.input_password_range},
                {fresh, "secret1", "secret2", R.string.check_password_diff},
                {taken, "secret1", "secret1", R.string.error_code_six}};
        for (Object[] c : cases) {
            SignInKit.type(tab, R.id.et_account, (String) c[0]);
            SignInKit.type(tab, R.id.et_pwd, (String) c[1]);
            SignInKit.type(tab, R.id.et_pwd2, (String) c[2]);
            SignInKit.click(tab, R.id.btnregister);
            String expected = text.getString((Integer) c[3]);
            // Polled because the taken-account alert only appears after a server reply.
            TestServer.waitFor(() -> expected.equals(SignInKit.alert()));
        }
        ((CheckBox) tab.findViewById(R.id.checkBox)).setChecked(false);
        SignInKit.type(tab, R.id.et_account, fresh);
        SignInKit.click(tab, R.id.btnregister);
        assertEquals(text.getString(R.string.agree_terms), SignInKit.alert());
        assertFalse(TestServer.get().hasAccount(fresh));
    }
}
