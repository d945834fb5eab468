package com.netease.commandmatcher.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// G11
@RunWith(RobolectricTestRunner.class)
public class CMDInterfaceTest {

    /** Half a second of a tone at 8 kHz. */
    private static short[] tone(double hz, double amplitude) {
        short[] s = new short[4000];
        for (int i = 0; i < s.length; i++) {
            s[i] = (short) (amplitude * Math.sin(2 * Math.PI * hz * i / 8000));
        }
        return s;
    }

    private static byte[] littleEndian(short[] samples) {
        byte[] b = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            b[2 * i] = (byte) samples[i];
            b[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        return b;
    }

    @Test
    public void registeredWordsAreRecognisedFromFedAudioAndOthersRejected() throws Exception {
        CMDInterface cmd = new CMDInterface();
        assertEquals(-1, cmd.Recognize());
        assertTrue(cmd.InitDecoder(new byte[] {1, 2}, new byte[] {3}, new byte[] {4}));
        assertTrue(cmd.IsInit());
        cmd.SetOption(0, 1, 0.5f, 0f, 0f);

        cmd.SetVoiceAndCompute(tone(300, 8000));
        assertTrue(cmd.Register(1).length > 0);
        cmd.SetVoiceAndCompute(littleEndian(tone(2500, 8000)));
        assertTrue(cmd.Register(2).length > 0);

        cmd.SetVoiceAndCompute(littleEndian(tone(2400, 6000)));
        assertEquals(2, cmd.Recognize());
        cmd.SetVoiceAndCompute(tone(320, 9000));
        assertEquals(1, cmd.Recognize());
        cmd.SetVoiceAndCompute(tone(600, 8000));
        assertEquals(-1, cmd.Recognize());
        cmd.SetVoiceAndCompute(tone(300, 20));
        assertEquals(-1, cmd.Recognize());

        cmd.Delete(2);
        cmd.SetVoiceAndCompute(tone(2500, 8000));
        assertEquals(-1, cmd.Recognize());

        cmd.StopDecoder();
        assertFalse(cmd.IsInit());
        cmd.SetVoiceAndCompute(tone(300, 8000));
        assertEquals(-1, cmd.Recognize());
    }
}
