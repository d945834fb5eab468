/*
 * Checks that a guest sign-in and a game event reach the stub server's event log. After the guest
 * signs in, a custom ican_level event is logged. The test then polls the server's events for this
 * account, game 1001 and server s1 until exactly three match. Finally it checks the login, sign_up
 * and ican_level entries along with their JSON values.
 */
package com.fenranix.auth.event;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.SignInKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import stubserver.StubServer;
import stubserver.TestServer;

@RunWith(RobolectricTestRunner.class)
public class LogEventManagerTest {
    private final StubServer server = TestServer.get();

    @Test
    public void gameLoginAndRegisterEventsReachTheServersSendLog() {
        Activity game = SignInKit.startSdk(false);
        String guest = SignInKit.guest(game).getDebugWhitelist();

        Bundle level = new Bundle();
        level.putString("ican_level", "12");
        SuperSDKManager.instance(game).logEvent(game, "ican_level", level);

        List<String> sent = new ArrayList<>();
        // The list is rebuilt on every poll, so no entry is counted twice while events are still
        // arriving.
        TestServer.waitFor(() -> {
            sent.clear();
            sent.addAll(server.events().stream().filter(e -> guest.equals(e.get("account")) && "1001".equals(e.get("game_id"))
                    && "s1".equals(e.get("sid"))).map(e -> e.get("type") + " " + e.get("value")).collect(Collectors.toList()));
            return sent.size() == 3;
        });
        assertTrue(sent.toString(), sent.contains("login {\"method\":\"Guest\"}"));
        assertTrue(sent.toString(), sent.contains("sign_up {\"method\":\"Guest\"}"));
        assertTrue(sent.toString(), sent.contains("ican_level {\"ican_level\":\"12\"}"));
    }
}
