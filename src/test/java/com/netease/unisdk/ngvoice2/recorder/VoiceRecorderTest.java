/*
 * Checks NgVoiceManager recording, using Robolectric's AudioRecord shadow, and the PCMRecorder
 * under it. Callback events are gathered as strings in a synchronized list because recorder
 * threads add to it, and recorded keeps the last finished path. NgVoiceSettings.minDuration is
 * static and one test lowers it, so it is set to 1000 after each test. The tests cover a recording
 * stopped after 200 ms, a cancel, a stop that comes too soon, and PCMRecorder's chunks from a
 * source paced like real time.
 */
package com.netease.unisdk.ngvoice2.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.netease.unisdk.ngvoice2.NgVoiceCallback;
import com.netease.unisdk.ngvoice2.NgVoiceManager;
import com.netease.unisdk.ngvoice2.NgVoiceSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecorderTest {

    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private String recorded;

    /**
     * Each call builds a fresh activity and manager; playback events are ignored.
     */
    private NgVoiceManager manager() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        return new NgVoiceManager(activity, new NgVoiceCallback() {
            @Override
            public void onRecordFinish(boolean success, String filePath, float duration, int code, String msg) {
                events.add("finish " + success + " " + code + " " + msg);
                recorded = filePath;
            }

            @Override
            public void onRecordVolumeData(String volume, int seq) {
                events.add("volume " + volume + " " + seq);
            }

            @Override
            public void onPlaybackFinish(boolean success, String filePath, int duration) {
            }
        }, null, null);
    }

    @After
    public void restoreSettings() {
        NgVoiceSettings.minDuration = 1000;
    }

    @Test
    public void recordingGivesAFileAndItsVolumeEachTimeAndCancelDropsIt() throws Exception {
        NgVoiceManager voice = manager();
        // With a 50 ms minimum, the 200 ms recording below is long enough to keep.
        NgVoiceSettings.minDuration = 50;
        voice.startRecord("hello.amr", 1, 1, 0, 0, 0, 0);
        Thread.sleep(200);
        voice.stopRecord();
        // The expected events are one volume event with sequence 1, then success with code 0 and a
        // null message.
        assertEquals("[volume 0 1, finish true 0 null]", events.toString());
        assertTrue(recorded.endsWith("hello.amr") && new File(recorded).isFile());

        events.clear();
        voice.startRecord("", 0, 1, 1, 0, 32000, 16000);
        // Cancelling right after start must report failure with code 8 and message "8".
        voice.cancelRecord();
        assertEquals("[finish false 8 8]", events.toString());

        events.clear();
        Thread.sleep(1000); // the first recording's sampling thread has ended
        voice.startRecord("again.amr", 1, 1, 0, 0, 0, 0);
        Thread.sleep(200);
        voice.stopRecord();
        // A new manager and recording must give the same events, with the sequence starting at 1
        // again.
        assertEquals("[volume 0 1, finish true 0 null]", events.toString());
    }

    @Test
    public void tooShortRecordingIsDeleted() {
        NgVoiceManager voice = manager();
        // minDuration is 1000 here and stop comes at once, so the file is dropped.
        voice.startRecord("short.amr", 0, 1, 0, 0, 0, 0);
        voice.stopRecord();
        // The trailing space shows an empty message alongside code 5.
        assertEquals("[finish false 5 ]", events.toString());
    }

    @Test
    public void pcmRecorderHandsOverChunksThenFinishes() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // The read is paced like a live source; for example, 3200 bytes take 200 ms.
                    Thread.sleep(sizeInBytes / 16); // 8 kHz, 16 bit: 16 bytes a millisecond
                } catch (InterruptedException e) {
                    // An interrupted read reports 0 bytes.
                    return 0;
                }
                return sizeInBytes;
            }
        });
        final List<Integer> chunks = Collections.synchronizedList(new ArrayList<Integer>());
        final CountDownLatch finished = new CountDownLatch(1);
        PCMRecorder pcm = new PCMRecorder();
        pcm.start(new PCMRecorder.RecordCallback() {
            @Override
            public void onReceivePcmData(byte[] pcmData) {
                chunks.add(pcmData.length);
            }

            @Override
            public void onRecordFinish() {
                finished.countDown();
            }
        });
        assertTrue(pcm.isRecording());
        Thread.sleep(1000);
        pcm.stop(true);
        // onRecordFinish arrives after stop returns, so the test waits up to 2 s for it.
        assertTrue(finished.await(2, TimeUnit.SECONDS));
        assertFalse(pcm.isRecording());
        // About 1 s at 16 bytes a millisecond is some 16000 bytes, so there must be at least two
        // chunks.
        assertTrue(chunks.size() >= 2);
        assertTrue(chunks.get(0) >= 3200); // about 200 ms of 8 kHz 16-bit audio
    }
}
