/*
 * Speaks text, or writes it to an audio file, with the platform TextToSpeech engine in three steps
 * that must come in order. First, speak stores the text and flag and starts the engine's
 * data-check activity. Next, the host activity must pass its onActivityResult through here. Last,
 * a passing check creates the engine, whose onInit does the work. A file result comes back to
 * TextToSpeechCallback on the UI thread as a path, which is empty on error, while plain speaking
 * gives no callback. Each new speak shuts down the engine left from the previous one.
 */
package com.netease.unisdk.ngvoice2.speech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.netease.unisdk.ngvoice2.TextToSpeechCallback;
import com.netease.unisdk.ngvoice2.log.L;

import java.io.File;

public class Text2SpeechManager implements TextToSpeech.OnInitListener {

    private static final String TAG = "t2s ng_voice#";
    /**
     * Request code for the data-check activity; onActivityResult ignores results that carry any
     * other code.
     */
    private static final int REQ_TTS_STATUS_CHECK = 8;

    private Activity mActivity;
    private TextToSpeechCallback mCallback;
    private TextToSpeech mTts;
    private boolean mNeedGenerateVoiceFile;
    private String mText;

    public Text2SpeechManager(Activity activity, TextToSpeechCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    /**
     * True when some activity handles ACTION_CHECK_TTS_DATA, the same intent that speak launches.
     */
    public static boolean available(Context context) {
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        return checkIntent.resolveActivity(context.getPackageManager()) != null;
    }

    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == REQ_TTS_STATUS_CHECK) {
            switch (resultCode) {
                case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
                    L.d(TAG, "t2s okay");
                    mTts = new TextToSpeech(mActivity, this);
                    break;
                // Missing or bad voice data opens the engine's installer instead; the text is
                // dropped and no callback fires, so speak must be called again after installing.
                case TextToSpeech.Engine.CHECK_VOICE_DATA_BAD_DATA:
                case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:
                case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:
                    Intent dataIntent = new Intent();
                    dataIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    mActivity.startActivity(dataIntent);
                    break;
                case TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL:
                default:
                    L.e(TAG, "Got a failure. TTS apparently not available");
            }
        }
    }

    public void speak(String text, boolean needGenerateVoiceFile) {
        // Shutting down the previous engine drops whatever it was still speaking or writing before
        // the new check starts.
        if (mTts != null) {
            mTts.shutdown();
            mTts = null;
        }
        mNeedGenerateVoiceFile = needGenerateVoiceFile;
        mText = text;
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        mActivity.startActivityForResult(checkIntent, REQ_TTS_STATUS_CHECK);
    }

    @Override
    public void onInit(int status) {
        L.d(TAG, "onInit,status =" + status);
        if (status == TextToSpeech.SUCCESS) {
            // File output needs API 21 for synthesizeToFile with a File. On older devices, or when
            // no file is wanted, the text is spoken aloud with QUEUE_FLUSH, which cuts off
            // anything still playing on this engine. If status is not SUCCESS, nothing happens and
            // no callback fires.
            if (mNeedGenerateVoiceFile && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final File voiceFile = getVoiceFile();
                mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                    @Override
                    public void onStart(String utteranceId) {
                    }

                    @Override
                    public void onDone(String utteranceId) {
                        L.d(TAG, "onDone   " + utteranceId);
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCallback.onResult(voiceFile.getAbsolutePath());
                            }
                        });
                        // The engine is shut down after the result is posted; the field keeps the
                        // stopped engine until the next speak clears it.
                        mTts.shutdown();
                    }

                    @Override
                    public void onError(String utteranceId) {
                        L.e(TAG, "onError   " + utteranceId);
                        // No file was written, so the path given is empty.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mCallback.onResult("");
                            }
                        });
                        mTts.shutdown();
                    }
                });
                // The utterance id is the current time in milliseconds; the listener only logs it
                // and never matches it.
                mTts.synthesizeToFile(mText, null, voiceFile, System.currentTimeMillis() + "");
            } else {
                mTts.speak(mText, TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }
    private File getVoiceFile() {
        File saveDir = new File(mActivity.getFilesDir(), "ngvoice");
        if (!saveDir.exists()) {
            saveDir.mkdirs();
        }
        // The file goes under filesDir/ngvoice, named from the current time in milliseconds with a
        // .ngv suffix; the directory is created on first use.
        return new File(saveDir, System.currentTimeMillis() + ".ngv");
    }
}
