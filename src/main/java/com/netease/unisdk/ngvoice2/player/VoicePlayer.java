/*
 * Plays one audio file at a time with a MediaPlayer that each start call creates and stop
 * releases. Completion, playback errors and setup exceptions all go through stop, which notifies
 * the manager with the file path. They then go through onPlaybackFinish, which posts the result to
 * the manager's callback on the UI thread. A start position above zero delays playback until the
 * seek-complete listener set in seekTo fires.
 */
package com.netease.unisdk.ngvoice2.player;

import android.media.MediaPlayer;

import com.netease.unisdk.ngvoice2.NgVoiceCallback;
import com.netease.unisdk.ngvoice2.NgVoiceManager;
import com.netease.unisdk.ngvoice2.log.L;
import com.netease.unisdk.ngvoice2.task.TaskExecutor;

import java.io.FileInputStream;

public class VoicePlayer {

    private static final String TAG = "player";
    private MediaPlayer mPlayer;
    private NgVoiceManager mNgVoiceManager;
    /**
     * Set only once playback actually starts and cleared only by stop; pausing leaves it true, so
     * start is ignored while paused.
     */
    private boolean mPlaying;
    /**
     * Kept after stop so the manager notification and the finish callback can still report which
     * file it was.
     */
    private String mVoiceFilePath;

    public VoicePlayer(NgVoiceManager manager) {
        mNgVoiceManager = manager;
    }

    public void start(final String path, final int timePosition, final float volume) {
        if (mPlaying) {
            return;
        }
        L.d(TAG, "startPlay : [%s # %d]", path, timePosition);
        this.mVoiceFilePath = path;
        try {
            mPlayer = new MediaPlayer();
            // The player gets the descriptor, and the stream is closed right after setDataSource;
            // reset on the just-created player leaves it idle, ready for setDataSource.
            FileInputStream fis = new FileInputStream(path);
            mPlayer.reset();
            mPlayer.setDataSource(fis.getFD());
            fis.close();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    L.d(TAG, "onCompletion");
                    stop();
                    onPlaybackFinish(true);
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                    L.e(TAG, "play onError what = %d,extra = %d", what, extra);
                    stop();
                    onPlaybackFinish(false);
                    return false;
                }
            });
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    L.d(TAG, "onPrepared");
                    // Zero or negative volume keeps the player's default level; a positive value
                    // is applied equally to both channels.
                    if (volume > 0) {
                        mPlayer.setVolume(volume, volume);
                    }
                    // The position is in milliseconds, as MediaPlayer.seekTo expects; in this case
                    // playback starts from the seek-complete listener instead of here.
                    if (timePosition > 0) {
                        seekTo(timePosition);
                    } else {
                        mPlayer.start();
                        mPlaying = true;
                    }
                }
            });
            mPlayer.prepare();
        } catch (Exception e) {
            L.e(TAG, "startPlay Exception : " + e.getMessage());
            stop();
            onPlaybackFinish(false);
        }
    }

    public void pause() {
        if (mPlaying) {
            mPlayer.pause();
        }
    }

    public void resume() {
        mPlayer.start();
    }

    public void seekTo(int position) {
        mPlayer.seekTo(position);
        // The listener is attached after the seek is requested; for a nonzero start position,
        // starting from it is what sets mPlaying.
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                L.d(TAG, "onSeekComplete");
                mPlayer.start();
                mPlaying = true;
            }
        });
    }

    public void setVolume(float volume) {
        if (mPlaying) {
            mPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Returns early when no player exists, so a repeated call neither releases again nor notifies
     * the manager a second time.
     */
    public void stop() {
        if (mPlayer == null) {
            return;
        }
        try {
            mPlayer.stop();
            mPlayer.release();
        } catch (Exception e) {
            L.e(TAG, "stopPlay Exception : " + e.getMessage());
        }
        mPlaying = false;
        mPlayer = null;
        mNgVoiceManager.whenPlayStop(mVoiceFilePath);
    }

    private void onPlaybackFinish(final boolean success) {
        final NgVoiceCallback callback = mNgVoiceManager.getCallback();
        if (callback != null) {
            TaskExecutor.runTaskOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onPlaybackFinish(success, mVoiceFilePath, 0);
                }
            });
        }
    }

}
