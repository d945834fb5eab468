/*
 * Checks the static device queries of PGTools while an AndroidPlugin activity runs: the country
 * from the SIM, total memory, CPU name, screen size, lookups by reflection, process bitness and
 * architecture, and emulator detection from Build.HARDWARE. startGame sets the SIM country after
 * the activity exists, so each test picks its own value.
 */
package com.netease.pangu.pgtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.netease.ntunisdk.unisdk4UnityPlugin.AndroidPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class PGToolsTest {

    private static Activity startGame(String simCountryIso) {
        Activity activity = Robolectric.buildActivity(AndroidPlugin.class).setup().get();
        shadowOf(activity.getSystemService(TelephonyManager.class)).setSimCountryIso(simCountryIso);
        return activity;
    }

    @Test
    public void deviceFactsComeFromSimResourcesNativeLibraryAndBuild() {
        Activity activity = startGame("tw");
        // The lower-case SIM code "tw" must come back upper-cased.
        assertEquals("TW", PGTools.GetCountryCode());

        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4000000000L;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        // 4,000,000,000 bytes must come back as 4000, so the value is divided by 1,000,000;
        // dividing by 1,048,576 would give 3814.
        assertEquals(4000, PGTools.getTotalSystemMem());
        assertTrue(PGTools.getCPUName().endsWith("&" + Build.HARDWARE));
        // Width and height of Robolectric's default screen, joined by a semicolon.
        assertEquals("320;470", PGTools.getScreenMetrics());
        assertTrue(PGTools.isMethodExist("com.netease.pangu.pgtools.PGTools", "GetCountryCode"));
        assertFalse(PGTools.isFieldExist("com.netease.pangu.pgtools.PGTools", "missing"));

        // The code runs on the host JVM, so the expected values come from that JVM's own
        // properties.
        assertEquals("64".equals(System.getProperty("sun.arch.data.model")), PGTools.isAndroidRunning64bit());
        // the machine the tests run on (x86_64 or Arm)
        assertEquals(System.getProperty("os.arch").matches("x86.*|amd64|i.86"), PGTools.isAndroidRunningX86());
        PGTools.setAndroidAssetManager();

        // The default hardware name is not taken as an emulator; setting it to "ranchu" must
        // change the answer.
        assertFalse(PGTools.isEmulator_UniSDK());
        ShadowBuild.setHardware("ranchu");
        assertTrue(PGTools.isEmulator_UniSDK());
    }

    @Test
    public void unknownSimCountryGivesEmptyCode() {
        startGame("zz");
        // A country code that is not known must give an empty string.
        assertEquals("", PGTools.GetCountryCode());
    }
}
