package com.pm03.restart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gallafen.pm03.ExitTrap;
import com.netease.ntunisdk.unisdk4UnityPlugin.AndroidPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RestartTest {

    @Test
    public void restartStartsTheLaunchActivityInANewTaskThenExits() {
        Activity game = Robolectric.buildActivity(AndroidPlugin.class).setup().get();
        ExitTrap trap = ExitTrap.install();
        assumeNotNull(trap);
        try {
            new Restart().restartApplication();
        } finally {
            trap.remove();
        }
        assertEquals(Integer.valueOf(0), trap.status);
        Intent relaunch = shadowOf(game).getNextStartedActivity();
        assertEquals(AndroidPlugin.class.getName(), relaunch.getComponent().getClassName());
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertTrue((relaunch.getFlags() & task) == task);
    }
}
