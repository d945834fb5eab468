/*
 * Checks the command recognizer: once the decoder is set up, audio goes in through
 * SetVoiceAndCompute, Register keeps the current audio under an id, and Recognize returns the id
 * of the matching word or -1. Audio goes in either as 16-bit samples or as little-endian bytes,
 * built here from sine tones and seeded Gaussian noise. The calls depend on order: Recognize gives
 * -1 before InitDecoder and again after StopDecoder, and each Register or Recognize judges the
 * audio fed before it.
 */
package com.netease.commandmatcher.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CMDInterfaceTest {

    /** Half a second of a tone at 8 kHz. */
    private static short[] tone(double hz, double amplitude) {
        // 4000 samples at 8000 per second last 0.5 s. Sample i is amplitude times
        // sin(2π·hz·i/8000), so at 2000 Hz one cycle takes four samples.
        short[] s = new short[4000];
        for (int i = 0; i < s.length; i++) {
            s[i] = (short) (amplitude * Math.sin(2 * Math.PI * hz * i / 8000));
        }
        return s;
    }

    private static byte[] littleEndian(short[] samples) {
        byte[] b = new byte[samples.length * 2];
        for (int i = 0; i < samples.length; i++) {
            // Low byte first: the byte cast keeps bits 0 to 7, and the arithmetic shift then the
            // cast keeps bits 8 to 15. For example, 0x1234 becomes 0x34, 0x12, and -1 becomes
            // 0xFF, 0xFF.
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

        // A tone 100 Hz lower and at 6000 instead of 8000 amplitude must still match word 2, so
        // the match allows some shift in pitch and loudness.
        cmd.SetVoiceAndCompute(littleEndian(tone(2400, 6000)));
        assertEquals(2, cmd.Recognize());
        // The short[] overload must match word 1 from a 320 Hz tone at 9000.
        cmd.SetVoiceAndCompute(tone(320, 9000));
        assertEquals(1, cmd.Recognize());
        // 600 Hz lies far from both registered tones, so no word may match.
        cmd.SetVoiceAndCompute(tone(600, 8000));
        assertEquals(-1, cmd.Recognize());
        // The frequency fits word 1, but at amplitude 20 the tone is too faint and must be
        // rejected.
        cmd.SetVoiceAndCompute(tone(300, 20));
        assertEquals(-1, cmd.Recognize());

        // After deleting word 2, the same 2500 Hz tone that registered it must match nothing, not
        // fall back to word 1.
        cmd.Delete(2);
        cmd.SetVoiceAndCompute(tone(2500, 8000));
        assertEquals(-1, cmd.Recognize());

        cmd.StopDecoder();
        assertFalse(cmd.IsInit());
        cmd.SetVoiceAndCompute(tone(300, 8000));
        assertEquals(-1, cmd.Recognize());
    }

    @Test
    public void silenceAroundAWordIsNotPartOfIt() throws Exception {
        CMDInterface cmd = new CMDInterface();
        assertTrue(cmd.InitDecoder(new byte[] {1}, new byte[] {1}, new byte[] {1}));
        // Each word has two parts. kai is 0.5 s at 300 Hz followed by 0.5 s at 1200 Hz. ting is
        // 2000 samples of noise with RMS 300 followed by a 2500 Hz tone.
        short[] kai = concat(tone(300, 8000), tone(1200, 8000));
        short[] ting = concat(noise(2000, 300), tone(2500, 8000));
        cmd.SetVoiceAndCompute(kai);
        assertTrue(cmd.Register(101).length > 0);
        // ting is registered with 800 zero samples before it and 2400 after, and registration must
        // still succeed.
        cmd.SetVoiceAndCompute(concat(new short[800], ting, new short[2400]));
        assertTrue(cmd.Register(102).length > 0);

        // As PCMRecorder hands it on: chunks of 4,000 bytes, the last ones zeros.
        byte[] said = littleEndian(concat(new short[1600], kai, new short[3280]));
        // said holds (1600 + 8000 + 3280) × 2 = 25760 bytes, so it is fed as six chunks of 4000
        // bytes and one of 1760. The test expects Recognize to judge these separate calls
        // together.
        for (int i = 0; i < said.length; i += 4000) {
            cmd.SetVoiceAndCompute(java.util.Arrays.copyOfRange(said, i, Math.min(said.length, i + 4000)));
        }
        assertEquals(101, cmd.Recognize());
        // Faint noise (RMS 40) after ting must not stop it being recognised as 102.
        cmd.SetVoiceAndCompute(concat(ting, noise(3200, 40)));
        assertEquals(102, cmd.Recognize());

        // Silence followed by faint noise holds no word, and Register is expected to return null.
        cmd.SetVoiceAndCompute(concat(new short[4000], noise(4000, 40)));
        assertNull(cmd.Register(103));
        cmd.SetVoiceAndCompute(new short[4000]);
        assertEquals(-1, cmd.Recognize());
        cmd.StopDecoder();
    }

    private static short[] concat(short[]... parts) {
        // Each part is appended by copying into an array one part longer. With no parts, the
        // result is an empty array.
        short[] s = new short[0];
        for (short[] p : parts) {
            short[] longer = java.util.Arrays.copyOf(s, s.length + p.length);
            System.arraycopy(p, 0, longer, s.length, p.length);
            s = longer;
        }
        return s;
    }

    /** Steady noise of the given root mean square. */
    private static short[] noise(int samples, int amplitude) {
        // The fixed seed makes every call of the same length give the same samples. nextGaussian
        // has standard deviation 1, so scaling by amplitude gives that RMS.
        java.util.Random random = new java.util.Random(7);
        short[] s = new short[samples];
        for (int i = 0; i < s.length; i++) {
            s[i] = (short) (random.nextGaussian() * amplitude);
        }
        return s;
    }
}
