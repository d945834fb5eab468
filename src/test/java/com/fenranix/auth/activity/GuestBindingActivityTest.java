/*
 * Signs a guest in, opens guest binding through the SDK, fills a new account with matching
 * passwords and the agreement box ticked, then checks the callback reports "GuestBinding", the
 * server now has the new account and no longer the guest's, the screen finishes and preferences
 * name the new account.
 */
package com.fenranix.auth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.SignInKit;
import com.fenranix.auth.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class GuestBindingActivityTest {
    private final StubServer server = TestServer.get();

    @Test
    public void guestBindsToANewAccountAndPasswordAndActsForIt() {
        Activity game = SignInKit.startSdk(false);
        String guest = SignInKit.guest(game).getDebugWhitelist();

        SignInKit callback = new SignInKit();
        SuperSDKManager.instance(game).showGuestBinding(game, callback);
        GuestBindingActivity binding = SignInKit.next(game, GuestBindingActivity.class);
        // "b" plus up to ten digits of nanoTime, so the name changes between runs against the same
        // server.
        String account = "b" + System.nanoTime() % 10000000000L;
        SignInKit.type(binding, R.id.et_account, account);
        SignInKit.type(binding, R.id.et_pwd, "secret1");
        SignInKit.type(binding, R.id.et_pwd2, "secret1");
        ((CheckBox) binding.findViewById(R.id.checkBox)).setChecked(true);
        SignInKit.click(binding, R.id.btnregister);

        assertEquals("GuestBinding", callback.waitInfo().getCallbackType());
        assertTrue(server.hasAccount(account));
        assertFalse(server.hasAccount(guest));
        assertTrue(binding.isFinishing());
        assertEquals(account, new SharedPreferencesUtils(game).getDecryptAccount());
    }
}
