/*
 * Checks that the static CrashHunter4U3D calls reach the NTCrashHunterKit singleton, reading its
 * fields branch, posts, lagMonitoring and lagConfig back. An uncaught exception on a new thread
 * must reach the set callback exactly once, with the user id, the bound condition and the
 * exception message in the report. The test also covers posting a script dump and starting and
 * stopping the lag monitor, with and without JSON settings.
 */
package com.netease.crashhunter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.netease.androidcrashhandler.MyCrashCallBack;
import com.netease.androidcrashhandler.NTCrashHunterKit;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrashHunter4U3DTest {

    /**
     * JUnit builds a new test object for each test, so this holds the handler in place before that
     * test ran.
     */
    private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

    /** The kit's crash handler is process-wide: later tests get the one they had. */
    @After
    public void restoreCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    @Test
    public void kitGetsTheGameInfoConditionsDumpsAndLagMonitor() throws Exception {
        NTCrashHunterKit kit = NTCrashHunterKit.sharedKit();
        final List<String> crashes = new ArrayList<>();
        // init is given an Activity that Robolectric has taken through its full start-up.
        CrashHunter4U3D.init(Robolectric.buildActivity(Activity.class).setup().get());
        CrashHunter4U3D.setCallBack(new MyCrashCallBack() {
            @Override
            public void crashCallBack(String report) {
                crashes.add(report);
            }
        });
        CrashHunter4U3D.setProjectInfo("pm03", "key-1");
        CrashHunter4U3D.setVersion("2021.3", "res-88");
        CrashHunter4U3D.setUserInfo("s1", "10001", "hero");
        CrashHunter4U3D.setBranch("release");
        // Binding and unbinding "battle", then binding "town", must leave only scene=town in the
        // report.
        assertTrue(CrashHunter4U3D.bindCondition("scene", "battle"));
        assertTrue(CrashHunter4U3D.unbindCondition("scene", "battle"));
        assertTrue(CrashHunter4U3D.bindCondition("scene", "town"));
        // start comes after all settings, so the crash below is reported with them.
        CrashHunter4U3D.start();

        Thread crashing = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("script crash");
            }
        });
        // The default handler runs on the dying thread, so join ensures the callback has finished
        // before the count is read.
        crashing.start();
        crashing.join();
        assertEquals(1, crashes.size());
        assertTrue(crashes.get(0).contains("uid=10001"));
        assertTrue(crashes.get(0).contains("scene=town"));
        assertTrue(crashes.get(0).contains("script crash"));
        assertEquals("release", kit.branch);

        // postScriptDump must answer "ok", and the kit's newest post must carry both paths in the
        // U3D_ERROR form.
        assertEquals("ok", CrashHunter4U3D.postScriptDump("/data/dump/master.txt", "/data/dump/first.txt"));
        assertEquals("U3D_ERROR [master=/data/dump/master.txt, first=/data/dump/first.txt]",
                kit.posts.get(kit.posts.size() - 1));

        CrashHunter4U3D.startLagMonitor();
        assertTrue(kit.lagMonitoring);
        // The string overload parses the settings as JSON, and the kit keeps the parsed object.
        CrashHunter4U3D.startLagMonitor("{\"threshold\":500}");
        assertEquals(500, kit.lagConfig.getInt("threshold"));
        CrashHunter4U3D.stopLagMonitor();
        assertFalse(kit.lagMonitoring);
    }

    @Test(expected = JSONException.class)
    public void lagMonitorSettingsMustBeJson() throws Exception {
        // Text that is not JSON must throw JSONException; no other setup is needed for that.
        CrashHunter4U3D.startLagMonitor("threshold=500");
    }
}
