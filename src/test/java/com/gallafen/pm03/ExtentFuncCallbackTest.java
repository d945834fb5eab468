/*
 * Checks that ExtentFuncCallback passes the SDK's JSON to Unity as it is: the first message sent
 * must target UniSdkGameObject's OnExtendFuncCallback and carry the same text.
 */
package com.gallafen.pm03;

import static org.junit.Assert.assertArrayEquals;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtentFuncCallbackTest {

    @Test
    public void sdkJsonGoesToUnityUnchanged() {
        UnityPlayer.sentMessages.clear();
        new ExtentFuncCallback().onExtendFuncCall("{\"methodId\":\"share\",\"result\":0}");
        assertArrayEquals(new String[] {"UniSdkGameObject", "OnExtendFuncCallback", "{\"methodId\":\"share\",\"result\":0}"},
                UnityPlayer.sentMessages.get(0));
    }
}
