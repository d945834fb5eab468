package com.netease.unisdk.ngvoice2;

import android.app.Activity;

import com.netease.unisdk.ngvoice2.log.L;
import com.netease.unisdk.ngvoice2.player.VoicePlayer;
import com.netease.unisdk.ngvoice2.recorder.VoiceRecorder;
import com.netease.unisdk.ngvoice2.speech.Speech2TextManager;
import com.netease.unisdk.ngvoice2.speech.Text2SpeechManager;
import com.netease.unisdk.ngvoice2.task.TaskExecutor;
import com.netease.unisdk.ngvoice2.utils.BluetoothUtil;

import java.io.File;

/**
 * The voice module as the game uses it: recording, playback, speech to text and text to speech,
 * for one activity. The last one built gets the activity's results (onActivityResult).
 */
public class NgVoiceManager {

    private static final String TAG = "manager";
    private static NgVoiceManager sCurrent;

    private final NgVoiceCallback mCallback;
    private final VoiceRecorder mRecorder;
    private final VoicePlayer mPlayer;
    private final Speech2TextManager mSpeech2Text;
    private final Text2SpeechManager mText2Speech;

    public NgVoiceManager(Activity activity, NgVoiceCallback callback,
                          SpeechToTextCallback speechToTextCallback, TextToSpeechCallback textToSpeechCallback) {
        mCallback = callback;
        BluetoothUtil.getInstance().init(activity);
        mRecorder = new VoiceRecorder(activity, callback);
        mPlayer = new VoicePlayer(this);
        mSpeech2Text = new Speech2TextManager(activity, speechToTextCallback);
        mText2Speech = new Text2SpeechManager(activity, textToSpeechCallback);
        sCurrent = this;
    }

    public NgVoiceCallback getCallback() {
        return mCallback;
    }

    public void startRecord(String path, int recordVolume, int cycleTime, int outputFormat,
                            int audioEncoder, int encodingBitRate, int encodingSamplingRate) {
        mRecorder.startRecord(path, recordVolume, cycleTime, outputFormat, audioEncoder,
                encodingBitRate, encodingSamplingRate);
    }

    /**
     * VoiceRecorder itself reports only failures and the stop at maxDuration; a stop asked for here
     * is reported the same way: too short (5, file deleted) or the file and its length in seconds.
     */
    public void stopRecord() {
        final String path;
        final float seconds;
        synchronized (mRecorder) {
            if (!mRecorder.isRecording()) {
                return;
            }
            mRecorder.stopRecord();
            path = mRecorder.getVoiceFilePath();
            seconds = (System.currentTimeMillis() - mRecorder.getStartRecordTime()) * 1.0f / 1000;
        }
        L.d(TAG, "record duration: " + seconds);
        TaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (seconds * 1000 < NgVoiceSettings.minDuration) {
                    new File(path).delete();
                    mCallback.onRecordFinish(false, null, 0, 5, "");
                } else {
                    mCallback.onRecordFinish(true, path, seconds, 0, null);
                }
            }
        });
    }

    public void cancelRecord() {
        mRecorder.cancelRecord();
    }

    public void startPlay(String path, int timePosition, float volume) {
        mPlayer.start(path, timePosition, volume);
    }

    public void pausePlay() {
        mPlayer.pause();
    }

    public void resumePlay() {
        mPlayer.resume();
    }

    public void seekTo(int position) {
        mPlayer.seekTo(position);
    }

    public void setVolume(float volume) {
        mPlayer.setVolume(volume);
    }

    public void stopPlay() {
        mPlayer.stop();
    }

    /**
     * Called by the player on every stop of path.
     */
    public void whenPlayStop(String path) {
        L.d(TAG, "play stopped: " + path);
    }

    /**
     * The recogniser must be used on the UI thread.
     */
    public void startSpeechToText() {
        TaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {
                mSpeech2Text.startListening();
            }
        });
    }

    public void textToSpeech(final String text, final boolean needFile) {
        TaskExecutor.runTaskOnUiThread(new Runnable() {
            @Override
            public void run() {
                mText2Speech.speak(text, needFile);
            }
        });
    }

    /**
     * The activity's results; the text-to-speech data check (request 8) continues here.
     */
    public static void onActivityResult(int requestCode, int resultCode) {
        if (sCurrent != null) {
            sCurrent.mText2Speech.onActivityResult(requestCode, resultCode);
        }
    }
}
