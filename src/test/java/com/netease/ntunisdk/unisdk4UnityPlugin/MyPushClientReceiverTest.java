/*
 * Checks the push receiver. A broadcast with a new device id must change what GetPushRegId
 * returns. A message broadcast must become a notification only when the AndroidPlugin activity is
 * no longer in front. Broadcasts are delivered on the main looper, so each send is followed by
 * idling it.
 */
package com.netease.ntunisdk.unisdk4UnityPlugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.netease.push.utils.NotifyMessage;
import com.netease.pushclient.PushClientReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MyPushClientReceiverTest {

    @Test
    public void newDeviceIdIsStoredAndMessagesShowOnlyWhenTheGameIsNotInFront() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<AndroidPlugin> controller = Robolectric.buildActivity(AndroidPlugin.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the preferences after start-up drops any id already stored, so GetPushRegId
        // must give "" rather than null.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        assertEquals("", MyPushClientReceiver.GetPushRegId());

        // setPackage aims the broadcast at this app only.
        app.sendBroadcast(new Intent(PushClientReceiver.ACTION_NEW_DEVID).setPackage(app.getPackageName())
                .putExtra(PushClientReceiver.EXTRA_DEVID, "dev-42"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("dev-42", MyPushClientReceiver.GetPushRegId());

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // NotifyMessage.putTo puts the title, the text and the JSON extra into the intent.
        Intent push = new NotifyMessage("Event", "Double drop today", "{\"id\":7}")
                .putTo(new Intent(PushClientReceiver.ACTION_MESSAGE).setPackage(app.getPackageName()));
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        // The activity is still resumed, so nothing is shown.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        // After pause and stop, the same intent must produce one notification with the message
        // text.
        controller.pause().stop();
        app.sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Double drop today", shown.extras.getString(Notification.EXTRA_TEXT));
    }
}
