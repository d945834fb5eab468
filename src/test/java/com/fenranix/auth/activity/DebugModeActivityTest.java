/*
 * Drives the debug screen's buttons in two states. With a guest signed in and logging on, each
 * navigation button starts its screen, the product list and events buttons reach the server, the
 * log button toggles the logger, the language menu stores a choice and cancel finishes the screen.
 * With nobody signed in, each of six buttons only logs a message and starts nothing.
 */
package com.fenranix.auth.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenranix.auth.R;
import com.fenranix.auth.SignInKit;
import com.fenranix.auth.SuperSDKManager;
import com.fenranix.auth.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;
import stubserver.TestServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DebugModeActivityTest {

    /**
     * The logger is switched on after start because logged() counts lines under the "SuperSDK" tag
     * and would find none otherwise.
     */
    private Activity start() {
        Activity game = SignInKit.startSdk(false);
        SuperSDKManager.mLogger.setLogEnable(true);
        return game;
    }

    /**
     * Only messages equal to the text count, not lines that merely contain it.
     */
    private static int logged(String text) {
        return (int) ShadowLog.getLogsForTag("SuperSDK").stream().filter(l -> text.equals(l.msg)).count();
    }

    @Test
    public void buttonsWhenLoggedIn() {
        StubServer server = TestServer.get();
        Activity game = start();
        // The guest's debug whitelist value is the account name the server files its events under.
        String account = SignInKit.guest(game).getDebugWhitelist();

        DebugModeActivity debug = Robolectric.buildActivity(DebugModeActivity.class).setup().get();
        assertEquals("v1.1.23", ((TextView) debug.findViewById(R.id.tv_version)).getText().toString());

        debug.findViewById(R.id.tv_member_center).performClick();
        assertEquals(MemberCenterActivity.class.getName(), shadowOf(debug).getNextStartedActivity().getComponent().getClassName());
        debug.findViewById(R.id.tv_guest_binding).performClick();
        assertEquals(GuestBindingActivity.class.getName(), shadowOf(debug).getNextStartedActivity().getComponent().getClassName());
        debug.findViewById(R.id.tv_show_announcement).performClick();
        assertEquals(AnnouncementActivity.class.getName(), shadowOf(debug).getNextStartedActivity().getComponent().getClassName());
        debug.findViewById(R.id.tv_purchase).performClick();
        Intent[] list = new Intent[1];
        // Purchase starts its screen only after a server round trip, so the next intent is polled,
        // and the assignment inside the lambda keeps the first non-null one.
        TestServer.waitFor(() -> (list[0] = shadowOf(debug).getNextStartedActivity()) != null);
        assertEquals(PaymentListActivity.class.getName(), list[0].getComponent().getClassName());

        debug.findViewById(R.id.tv_product_list).performClick();
        TestServer.waitFor(() -> logged("3") == 1);
        debug.findViewById(R.id.tv_events).performClick();
        // The events button is expected to send three events of an "ican_" type for this account.
        TestServer.waitFor(() -> server.events().stream().filter(e -> account.equals(e.get("account"))
                && e.get("type").startsWith("ican_")).count() == 3);

        // Clicked twice in a row, so the toggle is checked both ways from the enabled state
        // start() set.
        debug.findViewById(R.id.tv_log).performClick();
        assertFalse(SuperSDKManager.mLogger.isLogEnable());
        debug.findViewById(R.id.tv_log).performClick();
        assertTrue(SuperSDKManager.mLogger.isLogEnable());

        debug.findViewById(R.id.tv_change_language).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, 2, 0); // 日文
        assertEquals(2, new SharedPreferencesUtils(debug).getSdkLanguage());

        debug.findViewById(R.id.tv_cancel).performClick();
        assertTrue(debug.isFinishing());
    }

    @Test
    public void buttonsWhenNotLoggedIn() {
        start();
        DebugModeActivity debug = Robolectric.buildActivity(DebugModeActivity.class).setup().get();
        for (int id : new int[]{R.id.tv_member_center, R.id.tv_purchase, R.id.tv_guest_binding,
                R.id.tv_product_list, R.id.tv_events, R.id.tv_show_announcement}) {
            debug.findViewById(id).performClick();
        }
        // One identical log line per clicked button, six in all.
        assertEquals(6, logged("尚未登入"));
        assertNull(shadowOf(debug).getNextStartedActivity());
    }
}
