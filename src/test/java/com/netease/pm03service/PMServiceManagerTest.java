/*
 * Checks that PMServiceManager starts PMService with the title and text set in its static fields.
 * The service must then show them in a foreground notification with the launcher icon under id
 * PMService.channelIndex. ClearService must stop the service, and destroying it must send
 * OnNativeServiceDestroyed to GameEnvironment. The static texts are set before StartPMService,
 * which reads them through the started service.
 */
package com.netease.pm03service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;

import com.gallafen.pm03.R;
import com.netease.ntunisdk.unisdk4UnityPlugin.AndroidPlugin;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PMServiceManagerTest {

    @Test
    public void serviceRunsInForegroundWithTheSetTextsAndItsEndIsReported() {
        Activity activity = Robolectric.buildActivity(AndroidPlugin.class).setup().get();
        // Cleared so that the last message checked comes from the service's destroy.
        UnityPlayer.sentMessages.clear();
        PMServiceManager.notificationTitle = "Running";
        PMServiceManager.notificationText = "Welcome back";

        PMServiceManager.StartPMService(activity);
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(PMService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.netease.pm03.PMService.rebotService", started.getAction());

        // Robolectric only records the started intent, so the service is built from it here and
        // given a start command with flags 0 and start id 1.
        ServiceController<PMService> service = Robolectric.buildService(PMService.class, started).create().startCommand(0, 1);
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(PMService.channelIndex, shadowOf(service.get()).getLastForegroundNotificationId());
        assertEquals("Running", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Welcome back", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.mipmap.ic_launcher, shown.getSmallIcon().getResId());

        PMServiceManager.ClearService();
        // ClearService must stop the same component through the activity.
        assertEquals(started.getComponent(), shadowOf(activity).getNextStoppedService().getComponent());
        service.destroy();
        // Destroying must take the service out of the foreground and send the message last.
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(Arrays.equals(new String[] {"GameEnvironment", "OnNativeServiceDestroyed", ""},
                UnityPlayer.sentMessages.get(UnityPlayer.sentMessages.size() - 1)));
    }
}
