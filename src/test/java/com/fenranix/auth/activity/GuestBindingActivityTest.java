package com.fenranix.auth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fenranix.auth.R;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.SignInKit;
import com.fenranix.auth.listener.SuperSDKCallback;
import com.fenranix.auth.model.callback.ErrorInfo;
import com.fenranix.auth.model.callback.Info;
import com.fenranix.auth.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class GuestBindingActivityTest {
    private final StubServer server = TestServer.get();
    private final List<Info> results = new ArrayList<>();
    private final SuperSDKCallback callback = new SuperSDKCallback() {
        @Override
        public void onSuccess(Info info) {
            results.add(info);
        }

        @Override
        public void onFail(ErrorInfo errorInfo) {
            throw new AssertionError(errorInfo.getErrorMessage());
        }
    };

    @Test
    public void guestBindsToANewAccountAndPasswordAndActsForIt() {
        Activity game = SignInKit.startSdk(false);
        String guest = SignInKit.guest(game).getDebugWhitelist();

        SuperSDKManager.instance(game).showGuestBinding(game, callback);
        GuestBindingActivity binding = Robolectric.buildActivity(GuestBindingActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        String account = "b" + System.nanoTime() % 10000000000L;
        ((EditText) binding.findViewById(R.id.et_account)).setText(account);
        ((EditText) binding.findViewById(R.id.et_pwd)).setText("secret1");
        ((EditText) binding.findViewById(R.id.et_pwd2)).setText("secret1");
        ((CheckBox) binding.findViewById(R.id.checkBox)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        binding.findViewById(R.id.btnregister).performClick();

        TestServer.waitFor(() -> !results.isEmpty());
        assertEquals("GuestBinding", results.get(0).getCallbackType());
        assertTrue(server.hasAccount(account));
        assertFalse(server.hasAccount(guest));
        assertTrue(binding.isFinishing());
        assertEquals(account, new SharedPreferencesUtils(game).getDecryptAccount());
    }
}
