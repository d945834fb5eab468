/*
 * Plays a small file through NgVoiceManager and checks the MediaPlayer state after each control
 * call, the volume, and that onPlaybackFinish reports success and the path once the clip ends.
 * Robolectric's MediaPlayer shadow gives every source a 3000 ms length. The create listener keeps
 * the shadow of the player NgVoiceManager makes so the test can inspect it.
 */
package com.netease.unisdk.ngvoice2.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;

import com.netease.unisdk.ngvoice2.NgVoiceCallback;
import com.netease.unisdk.ngvoice2.NgVoiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoicePlayerTest {

    @Test
    public void playbackCanBeControlledAndReportsItsEnd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> finished = new ArrayList<>();
        // A one-element array lets the anonymous listener hand the shadow out.
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Duration 3000 ms and a preparation delay of 0.
                return new ShadowMediaPlayer.MediaInfo(3000, 0);
            }
        });
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer mediaPlayer, ShadowMediaPlayer shadow) {
                player[0] = shadow;
            }
        });
        File voice = new File(activity.getCacheDir(), "message.amr");
        // A seven-byte file that starts with the AMR header text is enough to play.
        Files.write(voice.toPath(), new byte[] {'#', '!', 'A', 'M', 'R', '\n', 0x3c});
        NgVoiceManager manager = new NgVoiceManager(activity, new NgVoiceCallback() {
            public void onRecordFinish(boolean success, String filePath, float duration, int code, String msg) { }

            public void onRecordVolumeData(String volume, int seq) { }

            public void onPlaybackFinish(boolean success, String filePath, int duration) {
                finished.add(success + " " + filePath);
            }
        }, null, null);

        manager.startPlay(voice.getAbsolutePath(), 0, 0.5f);
        // Lets the prepare and start posted to the main looper run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(State.STARTED, player[0].getState());
        assertEquals(0.5f, player[0].getLeftVolume(), 0.001f);
        manager.pausePlay();
        assertEquals(State.PAUSED, player[0].getState());
        manager.resumePlay();
        manager.setVolume(0.8f);
        assertEquals(0.8f, player[0].getLeftVolume(), 0.001f);
        manager.seekTo(1000);
        // The seek to 1000 ms finishes while the looper runs, and playing goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(State.STARTED, player[0].getState());

        // From about 2000 ms, three more seconds pass the 3000 ms end, so completion fires once
        // and the player is released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("[true " + voice.getAbsolutePath() + "]", finished.toString());
        assertEquals(State.END, player[0].getState());
    }
}
