/*
 * Turns speech into text through the platform SpeechRecognizer: startListening builds a free-form
 * recognition intent and starts a new recognizer with this object as its listener. The recognizer
 * then drives the callbacks below. End of speech stops listening, and then either onResults or
 * onError (which reuses onResults with an empty Bundle) gathers the strings into a list, posts it
 * to the callback on the UI thread and destroys the recognizer. The static EXTRA_LANGUAGE is
 * shared by every instance and read again at each start.
 */
package com.netease.unisdk.ngvoice2.speech;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.TextUtils;

import com.netease.unisdk.ngvoice2.SpeechToTextCallback;
import com.netease.unisdk.ngvoice2.log.L;

import java.util.ArrayList;

/**
 * Wraps the platform SpeechRecognizer and hands the recognized strings to SpeechToTextCallback.
 * Each startListening call makes a new recognizer, which is destroyed once results or an error
 * arrive, or when the next call replaces it.
 */
public class Speech2TextManager implements RecognitionListener {

    /**
     * Language tag for recognition, shared by all instances; when it is null or empty the intent
     * carries no language extra, so no language is requested.
     */
    public static String EXTRA_LANGUAGE;
    private static final String TAG = "s2t ng_voice#";

    private SpeechRecognizer mSpeechRecognizer;
    private Activity mActivity;
    private SpeechToTextCallback mCallback;

    public Speech2TextManager(Activity activity, SpeechToTextCallback callback) {
        mActivity = activity;
        mCallback = callback;
    }

    /**
     * True when some activity on the device can handle ACTION_RECOGNIZE_SPEECH; it only checks
     * that the intent resolves and starts nothing.
     */
    public static boolean available(Context context) {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    public void startListening() {
        // A fresh recognizer is created per call, and the field always points at the latest one.
        // One still listening is destroyed first.
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
        }
        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(mActivity);
        mSpeechRecognizer.setRecognitionListener(this);

        Intent voiceintent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        voiceintent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, mActivity.getPackageName());
        voiceintent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        if(!TextUtils.isEmpty(EXTRA_LANGUAGE)) {
            voiceintent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, EXTRA_LANGUAGE);
        }
        mSpeechRecognizer.startListening(voiceintent);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        L.d(TAG, "onReadyForSpeech");
    }

    @Override
    public void onBeginningOfSpeech() {
        L.d(TAG, "onBeginningOfSpeech");
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        L.d(TAG, "onBufferReceived,buffer.length = " + buffer.length);
    }

    @Override
    public void onEndOfSpeech() {
        L.d(TAG, "onEndOfSpeech");
        // Stops audio capture once the speaker pauses, so the recognizer goes on to deliver
        // results or an error.
        mSpeechRecognizer.stopListening();
    }

    @Override
    public void onError(int error) {
        L.d(TAG, "onError = " + error);
        // Nothing was recognised: the callback gets an empty list, and the recognizer is destroyed.
        onResults(new Bundle());
    }

    @Override
    public void onResults(Bundle results) {
        L.d(TAG, "onResults");
        // "results_recognition" is the key behind SpeechRecognizer.RESULTS_RECOGNITION. The empty
        // Bundle from onError yields null here, and a value of any type other than String or
        // ArrayList is skipped, so in both cases the callback gets an empty list.
        Object result = results.get("results_recognition");
        final ArrayList<String> rest = new ArrayList<>();
        if (result != null) {
            if (result instanceof String) {
                rest.add((String) result);
            } else if (result instanceof ArrayList) {
                for (String r : (ArrayList<String>) result) {
                    rest.add(r);
                }
            }
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCallback.onResult(rest);
            }
        });
        // Runs once the callback is posted, not after it has run; the field keeps this recognizer
        // until the next startListening replaces it.
        mSpeechRecognizer.destroy();
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        L.d(TAG, "onEvent");
    }
}
