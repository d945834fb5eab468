/*
 * Runs the AndroidPlugin activity under Robolectric and checks what it passes on: SDK calls
 * recorded as strings in SdkMgr.calls, and messages to UnityPlayer.sentMessages as object, method
 * and message triples. Both lists are static, so they are cleared before each test. The tests
 * cover lifecycle forwarding and the stored push id, the single replay of start and resume on
 * init, the update query answered later, the static getters, the restart intent, and exit on
 * finish.
 */
package com.netease.ntunisdk.unisdk4UnityPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.gallafen.pm03.ExitTrap;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.pushclient.PushManager;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AndroidPluginTest {

    @Before
    public void clearRecords() {
        SdkMgr.calls.clear();
        UnityPlayer.sentMessages.clear();
    }

    private static boolean sent(String object, String method, String message) {
        // The list is read under its own lock, because messages can arrive while the test is
        // polling for them.
        synchronized (UnityPlayer.sentMessages) {
            for (String[] m : UnityPlayer.sentMessages) {
                // The whole triple is compared, so all three parts must match exactly; an empty
                // message must be "" and not null.
                if (Arrays.equals(m, new String[] {object, method, message})) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void launcherActivityForwardsLifecycleStoresPushIdAndReportsScreenChange() {
        // setup takes the activity through create, start and resume.
        ActivityController<AndroidPlugin> controller = Robolectric.buildActivity(AndroidPlugin.class).setup();
        AndroidPlugin activity = controller.get();
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(SdkMgr.calls.containsAll(Arrays.asList("handleOnStart", "handleOnResume")));
        // The push id must be stored in the default shared preferences under "PushRegId".
        assertEquals(PushManager.getDevId(),
                PreferenceManager.getDefaultSharedPreferences(activity).getString("PushRegId", null));

        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // An orientation change must send an empty OnAndroidScreenChanged to GameManager and
        // record an SDK call carrying the new orientation value.
        controller.configurationChange(landscape);
        assertTrue(sent("GameManager", "OnAndroidScreenChanged", ""));
        assertTrue(SdkMgr.calls.contains("handleOnConfigurationChanged " + Configuration.ORIENTATION_LANDSCAPE));

        controller.pause().stop();
        assertTrue(SdkMgr.calls.containsAll(Arrays.asList("handleOnPause", "handleOnStop")));
    }

    @Test
    public void initRunsSdkInitAndReplaysStartAndResumeOnce() {
        Robolectric.buildActivity(AndroidPlugin.class).setup();
        // The record is cleared after setup, so only what init causes is counted.
        SdkMgr.calls.clear();
        AndroidPlugin.init();
        // init does its work through the main looper, so it is run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Order matters: init, then the replayed handleOnStart and handleOnResume.
        assertEquals(Arrays.asList("init", "handleOnStart", "handleOnResume"), SdkMgr.calls);

        SdkMgr.calls.clear();
        // A second init must call only init; the start and resume replay happens once.
        AndroidPlugin.init();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("init"), SdkMgr.calls);
    }

    @Test
    public void queryUpdateAnswersUnityAndStaticsUseTheAppContext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and the phone values are set before the activity is built, so the getters
        // below can read them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setImei("356938035643809");
        shadowOf(tm).setSubscriberId("466920123456789");
        Robolectric.buildActivity(AndroidPlugin.class).setup();

        AndroidPlugin.queryUpdate("official");
        // Polls up to 100 times at 50 ms, about 5 s, for the answer with code "0".
        for (int i = 0; i < 100 && !sent("LeBianGameObject", "OnQueryUpdateCallback", "0"); i++) {
            Thread.sleep(50);
        }
        assertTrue(sent("LeBianGameObject", "OnQueryUpdateCallback", "0"));

        // getAppContext returns the Application itself, not the activity.
        assertSame(app, AndroidPlugin.getAppContext());
        assertEquals("356938035643809", AndroidPlugin.getIMEI());
        assertEquals("466920123456789", AndroidPlugin.getIMSI());

        // restartGame must start AndroidPlugin again with FLAG_ACTIVITY_CLEAR_TASK set.
        AndroidPlugin.restartGame();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(AndroidPlugin.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void finishingActivityDestroysTheSdkAndExits() {
        ActivityController<AndroidPlugin> controller = Robolectric.buildActivity(AndroidPlugin.class).setup();
        ExitTrap trap = ExitTrap.install();
        // If the trap cannot be installed, the test is skipped rather than failed.
        assumeNotNull(trap);
        try {
            controller.get().finish();
            controller.pause().stop().destroy();
        } catch (RuntimeException expected) {
            // the SecurityException that stood for System.exit
        } finally {
            trap.remove();
        }
        // status stays null unless exit was called. Finishing and destroying the activity must
        // exit with 0 after destroying the SDK instance.
        assertNotNull(trap.status);
        assertEquals(0, (int) trap.status);
        assertTrue(SdkMgr.calls.contains("destroyInst"));
    }
}
